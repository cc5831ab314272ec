/*
 * Boots the headless harness once, then starts a fresh game and follows the first run. The sign-in
 * screen shows, the game signs in as a guest and lands on the analysis screen. The guest's
 * username is the install id, and its password is not the Base64 of that id. It also checks the
 * start position, the changelog dialog and a Stockfish engine name, then resizes the window to
 * check that the stage viewport follows.
 */
package net.mivetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Base64Coder;

import net.cloud.client.Privacy;
import net.mivetix.GameHarness;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.settings.Settings;
import net.mivetix.ui.dialog.ChangelogDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: a fresh install signs in as a new guest. */
public class StartTest {

    @BeforeClass
    public static void boot() throws Exception {
        GameHarness.boot();
    }

    @Test
    public void freshInstallSignsInAsGuest() {
        ChessGame game = new ChessGame();
        // The harness and the game class both need the new game and the platform in place before
        // create() runs.
        GameHarness.game = game;
        ChessGame.platform = GameHarness.platform();
        game.create();
        // The sign-in text is checked while the sign-in screen is up, before the wait for the
        // analysis screen.
        GameHarness.until(() -> game.getScreen() == ChessGame.signInScreen);
        assertNotNull(GameHarness.text(TextKey.SIGNIN_IN.translate()));
        GameHarness.until(() -> game.getScreen() == ChessGame.analysisScreen);

        assertTrue(AccountSettings.getInstance().isGuest());
        String installId = Settings.getInstance().getInstallUUID();
        assertEquals(installId, Privacy.account.username);
        assertEquals(installId, Settings.getInstance().getUsername());
        // The stored password must be set to something other than the plain Base64 encoding of the
        // install id.
        assertNotEquals(Base64Coder.encodeString(installId), Settings.getInstance().getPassword());
        assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1",
                chess.position.FenCodec.toFen(net.mivetix.game.GameController.getBoard()));
        assertNotNull(GameHarness.find(ChangelogDialog.class, d -> true));
        // The engine name is not set at once, so the test waits for it before reading it.
        GameHarness.until(() -> ChessGame.engineService.name != null);
        assertTrue(ChessGame.engineService.name.startsWith("Stockfish"));

        game.resize(270, 480); // the stage follows the window
        assertEquals(270, ChessGame.stage.getViewport().getScreenWidth());
        // Back to 540 by 960, twice the 270 by 480 just checked.
        game.resize(540, 960);
    }
}
