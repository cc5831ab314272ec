/*
 * Boots the game with a Platform whose engine path is /bin/true, a program that exits at once, and
 * checks that opening the engine view ends with the engine error text on screen. The other
 * Platform methods are left empty.
 */
package net.mivetix.analysis.ui.engine;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.text;
import static net.mivetix.GameHarness.until;

import com.badlogic.gdx.files.FileHandle;

import net.mivetix.GameHarness;
import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.platform.Platform;
import net.mivetix.platform.ResultCallback;

import org.junit.Test;

/** An engine whose process starts and exits at once (it is started again each time). */
public class EngineErrorTest {

    @Test
    public void engineViewShowsEngineError() throws Exception {
        GameHarness.boot();
        ChessGame.platform = new Platform() {
            @Override
            public void speak() {
            }

            @Override
            public void share(String text) {
            }

            @Override
            public void openFile(String name, ResultCallback<FileHandle> cbk) {
            }

            @Override
            public String getEnginePath(String engine) {
                // /bin/true exits at once without writing anything, so the engine never answers.
                return "/bin/true";
            }
        };
        GameHarness.game = new ChessGame();
        GameHarness.game.create();
        // Waits until start-up reaches the analysis screen before closing the first-start dialogs.
        until(() -> GameHarness.game.getScreen() == ChessGame.analysisScreen);
        EngineJobsTest.closeChangelog();
        click(EngineJobsTest.engineButton());
        until(() -> text(TextKey.ENGINE_ERROR.translate()) != null);
    }
}
