package net.mivetix;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import lib.json.data.JsonMap;
import net.cloud.client.ServerConfig;
import net.mivetix.app.ChessGame;
import net.mivetix.platform.Platform;
import net.mivetix.platform.ResultCallback;
import net.mivetix.ui.dialog.MessageDialog;
import net.mivetix.util.SharedConstants;

import org.json.simple.parser.JSONParser;

import server.GameServer;

/**
 * The whole game in one test JVM: libGDX's headless backend with a mocked GL, the game server
 * stand-in on a free port, Debian's Stockfish through the assets' engine link. Frames are run on
 * the test thread.
 */
public final class GameHarness {
    public static HttpServer server;
    public static ChessGame game;
    /** What the game shared last, and the file the next open-file request answers with. */
    public static String shared;
    public static FileHandle fileToOpen;

    private GameHarness() {
    }

    /** Backend and server, once per JVM; a fresh install (no settings file). */
    public static void boot() throws IOException {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(gl)
                .glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(gl)
                .glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = spy(Gdx.graphics); // a portrait window, as the desktop start opens
        when(graphics.getWidth()).thenReturn(540);
        when(graphics.getHeight()).thenReturn(960);
        Gdx.graphics = graphics;
        server = GameServer.start(0);
        System.setProperty(ServerConfig.LOCAL_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
        Gdx.files.local(".aliyatcfg").delete();
    }

    /**
     * The desktop platform, but sharing and choosing files without a window: it records the shared
     * text and answers with fileToOpen (cancelled when null).
     */
    public static Platform platform() {
        return new Platform() {
            @Override
            public void speak() {
            }

            @Override
            public void share(String text) {
                shared = text;
            }

            @Override
            public void openFile(String name, ResultCallback<FileHandle> cbk) {
                cbk.onResult(fileToOpen, fileToOpen == null ? SharedConstants.cancelledException : null);
            }
        };
    }

    /** Starts the game as the desktop start does and waits for the main screen. */
    public static ChessGame start() {
        ChessGame.platform = platform();
        game = new ChessGame();
        game.create();
        until(() -> game.getScreen() == ChessGame.analysisScreen);
        return game;
    }

    /** One frame: posted runnables, the screen, and half a second of actions (fades end). */
    public static void frame() {
        ((HeadlessApplication) Gdx.app).executeRunnables();
        game.render();
        ChessGame.stage.act(0.5f);
    }

    /** Runs frames until the condition holds, failing after 20 seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The first actor on the stage that the test accepts, or null. */
    public static <T extends Actor> T find(Class<T> type, Predicate<T> test) {
        return find(ChessGame.stage.getRoot(), type, test);
    }

    /** The first actor under group that the test accepts, or null. */
    public static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor) && actor.isVisible() && test.test(type.cast(actor))) {
                return type.cast(actor);
            }
            if (actor instanceof Group && actor.isVisible()) {
                T found = find((Group) actor, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A label or text button showing the text, or null. */
    public static Actor text(String text) {
        Label label = find(Label.class, l -> l.getText().toString().trim().equals(text));
        return label != null ? label : find(TextButton.class, b -> b.getText().toString().equals(text));
    }

    /** A tap at the actor's centre, then a frame. */
    public static void click(Actor actor) {
        press(actor, 0);
    }

    /** A press held long enough for a long-press listener, then a frame. */
    public static void longPress(Actor actor) {
        press(actor, 1500);
    }

    private static void press(Actor actor, long millis) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        ChessGame.stage.stageToScreenCoordinates(p);
        ChessGame.stage.touchDown((int) p.x, (int) p.y, 0, 0);
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frame();
        }
        ChessGame.stage.touchUp((int) p.x, (int) p.y, 0, 0);
        frame();
    }

    /** A tap at a window point (from the top left), e.g. the title bar's buttons. */
    public static void tap(float x, float y) {
        Vector2 p = ChessGame.stage.screenToStageCoordinates(new Vector2(x, y));
        click(ChessGame.stage.hit(p.x, p.y, true));
    }

    /** Waits for the message dialog showing text, then presses its OK. */
    public static void closeMessage(String text) {
        Predicate<MessageDialog> showing = d -> find(d, Label.class, l -> l.getText().toString().equals(text)) != null;
        until(() -> find(MessageDialog.class, showing) != null);
        click(find(find(MessageDialog.class, showing), TextButton.class, b -> true));
        until(() -> find(MessageDialog.class, showing) == null);
    }

    /** A request straight to the stand-in (as the client sends it), its reply. */
    public static JsonMap standIn(String path, JsonMap body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(ServerConfig.LOCAL_SERVER) + "/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        return (JsonMap) new JSONParser().parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonMap.FACTORY);
    }
}
