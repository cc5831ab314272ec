/*
 * Loads the skin, the textures and the two sounds through a libGDX AssetManager inside a headless
 * application with a mocked GL, and registers the English and Spanish bundles once before both
 * tests. The helper named scans every main source file with a regex, so both tests check the names
 * the code really uses rather than a hand-kept list. One test checks that each used TextKey
 * translates to non-empty text, can be drawn by the default font and fills its placeholders in
 * every language. The other checks that each style and drawable the code or a board or piece theme
 * asks for is in the skin, and that the code and text-field fonts have the needed glyphs.
 */
package net.mivetix.app.resources;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.utils.I18NBundle;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.mivetix.app.resources.locale.Language;
import net.mivetix.app.resources.locale.LocaleManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.BoardSkin;
import net.mivetix.theme.PieceSkin;
import org.junit.BeforeClass;
import org.junit.Test;

/** Loads the assets the way ChessGame does, from assets/ (surefire's working directory). */
public class AssetsTest {
  static AssetManager assets;
  static Skin skin;

  @BeforeClass public static void load() {
    HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
    // A negative update rate keeps the headless loop from rendering, so the empty adapter is never
    // driven.
    config.updatesPerSecond = -1;
    new HeadlessApplication(new ApplicationAdapter() {}, config);
    // There is no GL context in a headless run, and loading textures calls GL, so both GL
    // references point at one mock before any texture loads.
    Gdx.gl = Gdx.gl20 = mock(GL20.class);
    assets = new AssetManager();
    assets.load("skin/skin.json", Skin.class);
    for (String texture : new String[] {"loading/logo.png", "loading/white.png", "background/background.jpg",
        "cartoon/cartoon.jpg"}) assets.load(texture, Texture.class);
    assets.load("sound/move.mp3", Sound.class);
    assets.load("sound/capture.mp3", Sound.class);
    // Blocks until every queued asset is loaded, so a missing or broken file fails here in setup.
    assets.finishLoading();
    skin = assets.get("skin/skin.json", Skin.class);
    // As ChessGame: English is the root bundle, Spanish its own file.
    LocaleManager.getInstance().putBundle(Language.English,
        I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), Locale.ROOT));
    // Same base name as English: createBundle picks the Spanish file from the locale built from
    // the language code, and the test later asserts that this locale's language is "es".
    LocaleManager.getInstance().putBundle(Language.Spanish,
        I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), new Locale(Language.Spanish.code)));
  }

  /** The names that a pattern's first group finds in the main sources. */
  static Stream<String> named(String regex) throws IOException {
    Pattern pattern = Pattern.compile(regex);
    Stream.Builder<String> names = Stream.builder();
    // The path is relative to the working directory, assets/, so the walk only finds the sources
    // when run from there. Try-with-resources closes the walk.
    try (Stream<Path> sources = Files.walk(Path.of("../src/main/java"))) {
      // The cast to Iterable allows a plain loop, because Files.readString throws IOException,
      // which a forEach lambda could not throw.
      for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().endsWith(".java"))::iterator) {
        // Each file is read whole and group 1 of every match is kept, duplicates included. Callers
        // that need unique names call distinct().
        Matcher m = pattern.matcher(Files.readString(source));
        while (m.find()) names.add(m.group(1));
      }
    }
    // The names are gathered eagerly, so the returned stream stays usable after the file walk is
    // closed.
    return names.build();
  }

  /** Every key the code names, in both languages: some text the default font can show, with the placeholders the code fills. */
  @Test public void everyTextKeyTranslatesAndFormatsInBothLanguages() throws IOException {
    // The key must start with a capital letter, so calls such as TextKey.lookup are skipped. The
    // trailing \b takes the whole name. For example, "TextKey.SIGNIN_IN" gives SIGNIN_IN. valueOf
    // throws if the sources name a key the enum lacks.
    TextKey[] used = named("TextKey\\.([A-Z][A-Z0-9_]+)\\b").distinct().map(TextKey::valueOf).toArray(TextKey[]::new);
    // Sample arguments for each key that takes placeholders. Any used key not in this map must
    // have no "{digit" placeholder in either language.
    Map<TextKey, Object[]> formatted = Map.of(TextKey.CHANGELOG, new Object[] {"1.0.0-beta4"},
        TextKey.BOOK_DIALOG_STATISTICS, new Object[] {45f, 30f, 25f}, TextKey.REMOVE_ITEM, new Object[] {"Club games"},
        TextKey.NAG_INFO, new Object[] {(short) 14}, TextKey.OPENING_NAME, new Object[] {"C60", "Ruy Lopez"},
        TextKey.PLAYER_WITH_ELO, new Object[] {"Capablanca", 2725}, TextKey.USERNAME_REGEX, new Object[] {4, 15});
    // getGlyph on this font data returns null for a character the default label font cannot draw.
    BitmapFont.BitmapFontData font = skin.get(Label.LabelStyle.class).font.getData();
    // The current language is saved so that it can be set back after the loop switches through
    // every language.
    Language before = LocaleManager.getInstance().language;
    for (Language language : Language.values()) {
      LocaleManager.getInstance().language = language;
      // English is the root bundle, created with Locale.ROOT, so its language is the empty string.
      assertEquals(language == Language.English ? "" : "es", LocaleManager.getInstance().getBundle().getLocale().getLanguage());
      for (TextKey key : used) {
        String text = key.translate();
        assertFalse(key + " " + language, text.isEmpty());
        for (char c : text.toCharArray()) assertNotNull(key + " shows '" + c + "'", font.getGlyph(c));
        Object[] args = formatted.get(key);
        if (args == null) {
          // A text containing "{0" or similar would show a raw placeholder, because no arguments
          // are given for this key.
          assertFalse(key + " has no arguments", text.matches(".*\\{\\d.*"));
          continue;
        }
        String out = key.format(args);
        for (Object arg : args) {
          // A float is expected in rounded form: 45f must appear as "45". Other arguments must
          // appear exactly as String.valueOf gives them, so 2725 must show as "2725", not "2,725".
          String shown = arg instanceof Float ? String.valueOf(Math.round((Float) arg)) : String.valueOf(arg);
          assertTrue(key + " " + language + ": " + out, out.contains(shown));
        }
        // A brace left over means a placeholder was not filled.
        assertFalse(out, out.contains("{"));
      }
      // These three keys use String.format-style placeholders rather than numbered ones, so they
      // are checked by formatting them with 100.
      for (TextKey key : new TextKey[] {TextKey.CARTOON_AUTHOR, TextKey.USER_DATABASE_FULL_CAPACITY_SUBCRIBER,
          TextKey.USER_GAME_FULL_CAPACITY_SUBCRIBER}) assertTrue(String.format(key.translate(), 100).contains("100"));
      // The piece names are pairs split by ';', each with exactly two parts split by '|'. For
      // example, "a|b;c|d" passes and "a|b|c" fails.
      for (String pair : TextKey.CHESS_PIECES_NAME.translate().split(";")) assertEquals(pair, 2, pair.split("\\|").length);
      // Each board and piece theme label is looked up as a text key, and the test fails only if
      // that lookup throws.
      Stream.concat(Stream.of(BoardSkin.VALUES), Stream.of(PieceSkin.VALUES)).forEach(s -> TextKey.lookup(s.label));
    }
    LocaleManager.getInstance().language = before;
  }

  /** The skin has every style and drawable the code looks up; the code font has the signs the move list prints. */
  @Test public void skinHoldsEveryNameTheCodeAsksFor() throws IOException {
    // Skin.get throws when a name or type is missing, so these bare calls work as assertions.
    for (String name : new String[] {"default", "small", "bold", "small-bold", "node-bold", "code"})
      skin.get(name, Label.LabelStyle.class);
    for (String name : new String[] {"default", "toggle", "book-viewer-row-a", "book-viewer-row-b", "player-widget",
        "node", "viewer-button"}) assertNotNull(skin.get(name, Button.ButtonStyle.class).up);
    skin.get(TextButton.TextButtonStyle.class);
    skin.get("dialog", Window.WindowStyle.class);
    skin.get(Window.WindowStyle.class);
    skin.get("sidemenu", ScrollPane.ScrollPaneStyle.class);
    skin.get(ScrollPane.ScrollPaneStyle.class);
    skin.get(CheckBox.CheckBoxStyle.class);
    skin.get(SelectBox.SelectBoxStyle.class);
    skin.get(TextField.TextFieldStyle.class);
    skin.get("default-horizontal", Slider.SliderStyle.class);

    // Only string literals passed straight to these four methods are found, for example
    // getDrawable("close"). Names built at run time are covered by the theme loops below.
    named("(?:getSkinDrawable|getDrawable|newDrawable|createIconButton)\\(\\s*\"([^\"]+)\"").forEach(skin::getDrawable);
    for (BoardSkin theme : BoardSkin.VALUES) {
      for (String name : new String[] {"frame-top", "frame-bottom", "frame-left", "frame-right", "rows",
          "rows-inverted", "cols", "cols-inverted", "arrow-head", "arrow-body", "indicator"})
        skin.getDrawable(theme.label + "-" + name);
      // Square numbers run a1 = 0 to h8 = 63, with the file from square % 8 and the rank from
      // square / 8 + 1. For example, 12 gives "e2" and 63 gives "h8".
      for (int square = 0; square < 64; square++)
        skin.getDrawable(theme.label + "-" + (char) ('a' + square % 8) + (square / 8 + 1));
    }
    for (PieceSkin theme : PieceSkin.VALUES) {
      // One drawable for each colour, w or b, and each piece letter, k, q, r, b, n or p, for every
      // piece theme.
      for (String piece : new String[] {"wk", "wq", "wr", "wb", "wn", "wp", "bk", "bq", "br", "bb", "bn", "bp"})
        skin.getDrawable(theme.label + "-" + piece);
    }
    BitmapFont.BitmapFontData code = skin.get("code", Label.LabelStyle.class).font.getData();
    // The hex code in the message names the character the code font lacks.
    for (char c : "\u2654\u2655\u2656\u2657\u2658\u2659\u265a\u265b\u265c\u265d\u265e\u265f\u2a72\u00b1\u2a71\u2213#+-=".toCharArray())
      assertNotNull(Integer.toHexString(c), code.getGlyph(c));
    // The default text-field font must be able to draw the bullet sign.
    assertNotNull(skin.get(TextField.TextFieldStyle.class).font.getData().getGlyph('\u2022'));
  }
}
