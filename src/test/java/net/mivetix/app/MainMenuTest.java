/*
 * Drives the running game's main menu headless: the language choice, About links and changelog,
 * sending feedback, confirming quit and the rate-us offer, plus a TitleBar check on its own. All
 * tests share one game started in start(); the menu and back helpers click the real controls, and
 * settle renders frames so fades finish and closed dialogs leave. Gdx.net or Gdx.app is replaced
 * by a Mockito spy for a test and restored in finally, so later tests see the real ones.
 * rebuildMain goes to the About screen and back so the main screen is built again, which is when
 * the rate-us offer is shown.
 */
package net.mivetix.app;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.find;
import static net.mivetix.GameHarness.frame;
import static net.mivetix.GameHarness.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;

import net.mivetix.GameHarness;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.Language;
import net.mivetix.app.resources.locale.LocaleManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.screens.BaseScreen;
import net.mivetix.settings.Settings;
import net.mivetix.ui.board.controls.TitleBar;
import net.mivetix.ui.dialog.ChangelogDialog;
import net.mivetix.ui.dialog.GameSetupDialog;
import net.mivetix.ui.dialog.MessageDialog;
import net.mivetix.ui.dialog.RateUsDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's own jobs: language, About, Feedback, quitting, and the rate-us offer. */
public class MainMenuTest {

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.boot();
        GameHarness.start();
        // A first start shows the changelog and then the game setup dialog, which is cancelled to
        // leave the bare main menu.
        click(text(TextKey.CLOSE.translate()));
        find(GameSetupDialog.class, d -> true).cancel();
        settle();
    }

    /** Frames until every fade has ended and closed dialogs have left the stage. */
    private static void settle() {
        for (int i = 0; i < 3; i++) {
            frame();
        }
    }

    /** Slides the main menu in (unless it is shown) and clicks the item. */
    private static void menu(TextKey item) {
        settle();
        Group main = ChessGame.analysisScreen.root;
        Label label = find(Label.class, l -> l.getText().toString().equals(item.translate()) && l.isDescendantOf(main));
        // The menu is shown when the label lies inside the scroll's selected actor; otherwise the
        // title bar's last left icon slides it in first.
        if (!label.isDescendantOf(ChessGame.analysisScreen.mainScroll.selectedActor)) {
            TitleBar bar = find(TitleBar.class, t -> t.isDescendantOf(main));
            click(((Group) bar.getChildren().first()).getChildren().peek());
            frame();
        }
        click(label);
        frame();
    }

    /** The header's back icon of a screen. */
    private static void back(BaseScreen screen) {
        settle();
        // The header's first child is its left icon group, and the back icon is the first in it.
        click(((Group) screen.header.getChildren().first()).getChildren().first());
        frame();
    }

    /** The dialog shown last, read while another thread may change the list. */
    private static Object lastDialog() {
        Array<?> history = BaseScreen.openDialogs;
        // The size is read once and items indexed directly, so the index used is the one checked.
        int n = history.size;
        return n > 0 ? history.items[n - 1] : null;
    }

    /** The main screen built anew, as on coming back from another screen. */
    private static void rebuildMain() {
        ChessGame.aboutScreen.enter();
        settle();
        ChessGame.analysisScreen.enter();
        settle();
    }

    @Test
    public void titleBarIconsRunOnlyTheirOwnAction() {
        // Two icons on each side, each listener counting clicks under its own index.
        TitleBar bar = new TitleBar();
        int[] clicks = new int[4];
        for (int i = 0; i < 4; i++) {
            final int n = i;
            ClickListener listener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    clicks[n]++;
                }
            };
            if (i < 2) {
                bar.addLeft(ResourceManager.getSkinDrawable("icon-menu"), true, listener);
            } else {
                bar.addRight(ResourceManager.getSkinDrawable("icon-menu"), true, listener);
            }
        }
        settle();
        bar.setSize(720, 80);
        // The bar goes on the stage and is laid out so clicks land on its icons.
        ChessGame.stage.addActor(bar);
        bar.validate();
        // The second left icon counts in slot 1 and the first right icon in slot 2, giving {0, 1,
        // 1, 0}.
        click(((Group) bar.getChildren().first()).getChildren().peek()); // the second left icon
        click(((Group) bar.getChildren().peek()).getChildren().first()); // the first right icon
        bar.remove();
        assertArrayEquals(new int[] {0, 1, 1, 0}, clicks);
    }

    @Test
    public void languageSwitchesLaterTextsAndIsKept() {
        // The saved language and the current one are kept so finally can put both back.
        String before = LocaleManager.preferences.getString("language", null);
        Language language = LocaleManager.getInstance().language;
        try {
            menu(TextKey.SETTINGS);
            find(SelectBox.class, b -> b.isDescendantOf(ChessGame.settingsScreen.root)).setSelected(Language.Spanish);
            back(ChessGame.settingsScreen);
            // Leaving settings stores the code "es" in both the locale preferences and
            // GameConfig's settings.
            assertEquals("es", LocaleManager.preferences.getString("language"));
            assertEquals("es", GameConfig.getInstance().settings.getString("language"));
            // "Ajustes" on the main screen shows its texts were built again in Spanish.
            assertNotNull(find(Label.class, l -> l.getText().toString().equals("Ajustes") && l.isDescendantOf(ChessGame.analysisScreen.root)));
        } finally {
            // A null before means the key did not exist, so it is removed rather than set.
            if (before == null) {
                LocaleManager.preferences.remove("language");
            } else {
                LocaleManager.preferences.putString("language", before);
            }
            LocaleManager.preferences.flush();
            LocaleManager.getInstance().language = language;
            GameConfig.getInstance().settings.remove("language");
            // Rebuilds the main screen so its texts are in the restored language again.
            rebuildMain();
        }
    }

    @Test
    public void aboutLinksOpenAndChangelogShows() {
        Net net = spy(Gdx.net);
        // openURI is stubbed to return true, so the clicks record the URIs without opening them.
        doReturn(true).when(net).openURI(anyString());
        Net real = Gdx.net;
        Gdx.net = net;
        try {
            menu(TextKey.ABOUT);
            Group about = ChessGame.aboutScreen.root;
            click(find(Label.class, l -> l.getText().toString().contains("sample-app.example") && l.isDescendantOf(about)));
            click(find(Label.class, l -> l.getText().toString().contains("cartoon-blog.example") && l.isDescendantOf(about)));
            ScrollPane pane = (ScrollPane) ChessGame.aboutScreen.content.getParent();
            // Scrolls to the end so the engine link is in view; updateVisualScroll applies the
            // scroll at once.
            pane.setScrollPercentY(1);
            pane.updateVisualScroll();
            frame();
            click(text("Stockfish"));
            verify(net).openURI("http://www.sample-app.example");
            verify(net).openURI("http://www.cartoon-blog.example");
            verify(net).openURI("https://stockfishchess.org/download/");
            click(text(TextKey.CHANGELOG.format("1.0.0-beta4")));
            assertNotNull(find(ChangelogDialog.class, d -> true));
            click(text(TextKey.CLOSE.translate()));
            // Closing a changelog opened from About must not bring up the game setup dialog, as it
            // does on a first start.
            assertNull(find(GameSetupDialog.class, d -> true));
            back(ChessGame.aboutScreen);
        } finally {
            Gdx.net = real;
        }
    }

    @Test
    public void feedbackReachesTheServerOrAsksToTryLater() throws Exception {
        Net net = spy(Gdx.net);
        Net real = Gdx.net;
        Gdx.net = net;
        try {
            menu(TextKey.FEEDBACK);
            find(TextArea.class, a -> true).setText("j14 likes it");
            click(text(TextKey.SEND.translate()));
            // the answer arrives on the network thread, which shows the message itself
            for (long end = System.currentTimeMillis() + 20000; !(lastDialog() instanceof MessageDialog); ) {
                assertTrue("no answer", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            // A short pause and a frame let the dialog settle on stage before its text is looked
            // up.
            Thread.sleep(200);
            frame();
            assertNotNull(text(TextKey.THANK_FEEDBACK.translate()));
            // The HTTP request sent must carry the typed feedback text.
            verify(net).sendHttpRequest(argThat(r -> r.getContent().contains("j14 likes it")), any());
            click(text(TextKey.OK.translate()));

            // Every later request fails at once through the listener, so the error message is
            // there right after the click.
            doAnswer(inv -> {
                inv.<Net.HttpResponseListener>getArgument(1).failed(new IOException("server down"));
                return null;
            }).when(net).sendHttpRequest(any(), any());
            menu(TextKey.FEEDBACK);
            click(text(TextKey.SEND.translate()));
            assertNotNull(text(TextKey.ERROR_TRY_AGAIN_LATER.translate()));
            click(text(TextKey.OK.translate()));
        } finally {
            Gdx.net = real;
        }
    }

    @Test
    public void quitAsksFirst() {
        HeadlessApplication app = spy((HeadlessApplication) Gdx.app);
        // exit is stubbed so the test process keeps running while the calls are checked.
        doNothing().when(app).exit();
        Application real = Gdx.app;
        Gdx.app = app;
        try {
            menu(TextKey.QUIT);
            click(text(TextKey.NO.translate()));
            // No must not exit; only Yes calls exit.
            verify(app, never()).exit();
            menu(TextKey.QUIT);
            click(text(TextKey.YES.translate()));
            verify(app).exit();
        } finally {
            Gdx.app = real;
        }
    }

    @Test
    public void rateUsOfferedWhenCountReachesFive() {
        // A count of 5 shows the offer on the next rebuild; Later resets the count to 0, so the
        // rebuild after it shows none.
        Settings.getInstance().setRateUsDisplayCount(5);
        rebuildMain();
        click(text(TextKey.RATE_US_LATER.translate()));
        assertEquals(0, Settings.getInstance().getRateUsDisplayCount());
        rebuildMain();
        assertNull(find(RateUsDialog.class, d -> true));

        Settings.getInstance().setRateUsDisplayCount(5);
        rebuildMain();
        HeadlessApplication app = spy((HeadlessApplication) Gdx.app);
        // The spy reports Desktop so the click runs the desktop branch, which opens a URI through
        // Gdx.net.
        doReturn(Application.ApplicationType.Desktop).when(app).getType();
        Net net = spy(Gdx.net);
        doReturn(true).when(net).openURI(anyString());
        Application realApp = Gdx.app;
        Net realNet = Gdx.net;
        Gdx.app = app;
        Gdx.net = net;
        try {
            click(text(TextKey.RATE_US_NOW.translate()));
            verify(net).openURI("http://game.example");
        } finally {
            Gdx.app = realApp;
            Gdx.net = realNet;
        }
        // After Rate now, a rebuild must not show the offer again.
        rebuildMain();
        assertNull(find(RateUsDialog.class, d -> true));
    }
}
