// Writes the placeholder art under assets/: one plain shape per skin drawable, libGDX's own arial-15 font
// (copied from the gdx jar, with a few glyphs the code prints), the loading images, two JPGs and two short tones.
// Kept out of the build; run from the project root (needs lame for the sounds):
//   mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
//   java -cp "$(cat target/cp.txt)" tools/AtlasGen.java
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class AtlasGen {
  static final String[] ICONS = {"aliyat", "aliyat-database", "back", "black-search", "book", "browse", "cancel",
      "captures", "circle-info", "circle-invert", "copy", "delete", "edit", "engine", "exit", "feedback", "file", "game",
      "import", "info", "info-dialog", "initial-position", "invert", "menu", "minus", "more", "moves", "my-games", "ok",
      "openings", "paste", "pause", "pawn", "play", "player-start", "player-rw", "player-play", "player-stop",
      "player-ff", "player-end", "plus", "save-cloud", "search", "set-position", "settings", "share", "undo",
      "user-add-database", "user-database", "white-search"};
  static {
    GdxNativesLoader.load();
  }
  static final int DARK = 0x202020ff, LIGHT = 0xf4f4f0ff, WHITE = 0xffffffff;
  static final Pixmap page = new Pixmap(512, 512, Pixmap.Format.RGBA8888);
  static final StringBuilder atlas = new StringBuilder("skin.png\nsize:512,512\nfilter:Linear,Linear\n");
  static final Map<Integer, int[]> glyphs = new HashMap<>(); // id -> x, y, width, height, xoffset, yoffset, xadvance
  static Pixmap font;
  static int penX, penY, rowHeight;

  /** Reserves a w x h cell of the page, 2 px from its neighbours, and lists it in the atlas. */
  static int[] region(String name, int w, int h, int split) {
    if (penX + w > page.getWidth()) {
      penX = 0;
      penY += rowHeight + 2;
      rowHeight = 0;
    }
    if (penY + h > page.getHeight()) throw new IllegalStateException("page full at " + name);
    int[] at = {penX, penY};
    atlas.append(name).append("\nbounds:").append(penX).append(',').append(penY).append(',').append(w).append(',')
        .append(h).append('\n');
    if (split > 0) atlas.append("split:").append(split).append(',').append(split).append(',').append(split)
        .append(',').append(split).append('\n');
    penX += w + 2;
    rowHeight = Math.max(rowHeight, h);
    return at;
  }

  static void roundRect(int x, int y, int w, int h, int r, int color) {
    page.setColor(color);
    page.fillRectangle(x + r, y, w - 2 * r, h);
    page.fillRectangle(x, y + r, w, h - 2 * r);
    for (int[] c : new int[][] {{x + r, y + r}, {x + w - r - 1, y + r}, {x + r, y + h - r - 1}, {x + w - r - 1, y + h - r - 1}})
      page.fillCircle(c[0], c[1], r);
  }

  static void disc(int x, int y, int d, int color) {
    page.setColor(color);
    page.fillCircle(x + d / 2, y + d / 2, d / 2 - 1);
  }

  static int textWidth(String s, int scale) {
    int w = 0;
    for (char c : s.toCharArray()) w += glyphs.get((int) c)[6] * scale;
    return w;
  }

  /** Draws s with the font's coverage as alpha of color, each font pixel scale x scale; y is the top of the line. */
  static void text(String s, int x, int y, int color, int scale) {
    for (char c : s.toCharArray()) {
      int[] g = glyphs.get((int) c);
      for (int gy = 0; gy < g[3] * scale; gy++) {
        for (int gx = 0; gx < g[2] * scale; gx++) {
          float a = (font.getPixel(g[0] + gx / scale, g[1] + gy / scale) & 0xff) / 255f;
          int px = x + g[4] * scale + gx, py = y + g[5] * scale + gy, under = page.getPixel(px, py), mixed = 0;
          for (int shift = 8; shift < 32; shift += 8) {
            int channel = Math.round(((under >>> shift) & 0xff) * (1 - a) + ((color >>> shift) & 0xff) * a);
            mixed |= channel << shift;
          }
          page.drawPixel(px, py, mixed | Math.max(under & 0xff, Math.round(a * 255)));
        }
      }
      x += g[6] * scale;
    }
  }

  static InputStream gdx(String name) {
    return ClassLoader.getSystemResourceAsStream("com/badlogic/gdx/utils/" + name);
  }

  public static void main(String[] args) throws Exception {
    page.setBlending(Pixmap.Blending.None);
    byte[] png = gdx("arial-15.png").readAllBytes();
    font = new Pixmap(png, 0, png.length);
    font.setBlending(Pixmap.Blending.None);
    List<String> fnt = new ArrayList<>(List.of(new String(gdx("arial-15.fnt").readAllBytes(), StandardCharsets.UTF_8)
        .split("\n")));
    for (String line : fnt) {
      if (!line.startsWith("char ")) continue;
      String[] f = line.trim().split("[ =]+");
      int[] g = new int[7];
      for (int i = 0; i < 7; i++) g[i] = Integer.parseInt(f[2 * i + 4]);
      glyphs.put(Integer.parseInt(f[2]), g);
    }

    // Glyphs the code prints that arial-15 lacks: figurines as their piece letters, the evaluation signs drawn
    // into the free bottom of the font page (+ over -, - over +, + over =, = over +), a bullet as the middle dot and
    // a '?' for anything else.
    List<String> extra = new ArrayList<>();
    String letters = "KQRBNP";
    for (int i = 0; i < 12; i++) extra.add(glyphLine(0x2654 + i, glyphs.get((int) letters.charAt(i % 6))));
    extra.add(glyphLine(0x2022, glyphs.get(0xb7)));
    extra.add(glyphLine(0, glyphs.get((int) '?')));
    int[][] signs = {{0xb1, 0, 9}, {0x2213, 3, 0}, {0x2a72, 0, 8, 10}, {0x2a71, 4, 0, 2}};
    font.setColor(WHITE);
    for (int i = 0; i < signs.length; i++) {
      int x = 10 + 12 * i, y = 92;
      font.fillRectangle(x + 4, y + signs[i][1], 1, 7);
      font.fillRectangle(x, y + signs[i][1] + 3, 9, 1);
      for (int b = 2; b < signs[i].length; b++) font.fillRectangle(x, y + signs[i][b], 9, 1);
      extra.add(glyphLine(signs[i][0], new int[] {x, y, 9, 11, 1, 3, 11}));
    }
    for (int i = 0; i < fnt.size(); i++) {
      if (fnt.get(i).startsWith("kernings ")) {
        fnt.addAll(i, extra);
        break;
      }
    }
    Files.writeString(Path.of("assets/skin/arial-15.fnt"), String.join("\n", fnt));

    // Shapes that the code tints at runtime are white.
    int[] at = region("white", 4, 4, 0);
    page.setColor(WHITE);
    page.fillRectangle(at[0], at[1], 4, 4);
    at = region("default-round", 24, 24, 8);
    roundRect(at[0], at[1], 24, 24, 8, WHITE);
    at = region("default-node-down", 24, 24, 8);
    roundRect(at[0], at[1], 24, 24, 8, 0xa8c8ffff);
    at = region("title-left", 2, 40, 0);
    page.setColor(WHITE);
    page.fillRectangle(at[0], at[1], 2, 40);
    at = region("arrow-head", 36, 36, 0);
    page.fillTriangle(at[0], at[1], at[0] + 35, at[1] + 18, at[0], at[1] + 35);
    at = region("arrow-body", 4, 12, 0);
    page.fillRectangle(at[0], at[1], 4, 12);
    at = region("indicator", 48, 48, 0);
    page.fillCircle(at[0] + 24, at[1] + 24, 9);
    at = region("knob", 24, 24, 0);
    disc(at[0], at[1], 24, WHITE);
    at = region("loading", 48, 48, 0);
    disc(at[0], at[1], 48, 0x7db9feff);
    page.setColor(0);
    page.fillRectangle(at[0] + 24, at[1], 24, 24);
    at = region("unknown-user", 64, 64, 0);
    disc(at[0], at[1], 64, 0x9a9a9aff);

    // Pieces: a disc with the piece letter, white or black.
    for (int i = 0; i < 12; i++) {
      boolean white = i < 6;
      char letter = letters.charAt(i % 6);
      at = region("minimalistic-" + (white ? "w" : "b") + Character.toLowerCase(letter), 48, 48, 0);
      disc(at[0], at[1], 48, white ? DARK : LIGHT);
      disc(at[0] + 2, at[1] + 2, 44, white ? LIGHT : DARK);
      text(String.valueOf(letter), at[0] + 24 - textWidth(String.valueOf(letter), 2) / 2, at[1] + 6, white ? DARK : LIGHT, 2);
    }

    // Icons: a rounded shape in its own light colour, with its name as a word.
    for (int i = 0; i < ICONS.length; i++) {
      String word = ICONS[i].replaceFirst("^(circle|player)-", "").replace('-', ' ');
      int w = textWidth(word, 1) + 14;
      at = region("icon-" + ICONS[i], w, 32, 0);
      roundRect(at[0], at[1], w, 32, 8, java.awt.Color.HSBtoRGB(i * 0.618f % 1, 0.35f, 0.95f) << 8 | 0xff);
      text(word, at[0] + 7, at[1] + 7, DARK, 1);
    }

    at = region("arial-15", font.getWidth(), font.getHeight(), 0);
    page.drawPixmap(font, at[0], at[1]);

    PixmapIO.writePNG(new FileHandle(new File("assets/skin/skin.png")), page);
    Files.writeString(Path.of("assets/skin/skin.atlas"), atlas);

    Pixmap plain = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
    plain.setColor(WHITE);
    plain.fill();
    PixmapIO.writePNG(new FileHandle(new File("assets/loading/white.png")), plain);
    Pixmap logo = new Pixmap(192, 192, Pixmap.Format.RGBA8888);
    logo.setColor(0x18424bff);
    logo.fillCircle(96, 96, 95);
    PixmapIO.writePNG(new FileHandle(new File("assets/loading/logo.png")), logo);
    jpg("background/background.jpg", 0x18424b);
    jpg("cartoon/cartoon.jpg", 0x7db9fe);
    tone("move", 880, 0.08);
    tone("capture", 440, 0.15);
  }

  static String glyphLine(int id, int[] g) {
    return "char id=" + id + " x=" + g[0] + " y=" + g[1] + " width=" + g[2] + " height=" + g[3] + " xoffset=" + g[4]
        + " yoffset=" + g[5] + " xadvance=" + g[6] + " page=0 chnl=15";
  }

  static void jpg(String name, int rgb) throws Exception {
    BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
    ImageIO.write(image, "jpg", new File("assets/" + name));
  }

  /** A sine tone with a linear fade-out, 16-bit mono PCM at 22050 Hz, encoded by lame. */
  static void tone(String name, double hz, double seconds) throws Exception {
    int n = (int) (22050 * seconds);
    ByteBuffer pcm = ByteBuffer.allocate(2 * n).order(ByteOrder.LITTLE_ENDIAN);
    for (int i = 0; i < n; i++) pcm.putShort((short) (12000 * (1 - (double) i / n) * Math.sin(2 * Math.PI * hz * i / 22050)));
    File raw = File.createTempFile(name, ".raw");
    Files.write(raw.toPath(), pcm.array());
    new ProcessBuilder("lame", "--quiet", "-r", "-s", "22.05", "--bitwidth", "16", "--signed", "--little-endian", "-m",
        "m", "-b", "32", raw.getPath(), "assets/sound/" + name + ".mp3").inheritIO().start().waitFor();
    raw.delete();
  }
}
