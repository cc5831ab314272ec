package net.mivetix.screen.settings;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.find;
import static net.mivetix.GameHarness.frame;
import static net.mivetix.GameHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Field;

import net.cloud.client.Privacy;
import net.mivetix.GameHarness;
import net.mivetix.app.ChessGame;
import net.mivetix.app.GameConfig;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.audio.SoundPlayer;
import net.mivetix.settings.Settings;
import net.mivetix.ui.dialog.PieceSkinDialog;
import net.mivetix.ui.dialog.ChangelogDialog;
import net.mivetix.ui.dialog.GameSetupDialog;
import net.mivetix.ui.dialog.BoardSkinDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The first start shows the changelog, then offers a new game; the themes and sounds chosen in the
 * settings are uploaded by the header's back button, and the next start reads them back.
 */
public class SettingsScreenTest {

    @BeforeClass
    public static void boot() throws Exception {
        GameHarness.boot();
        GameHarness.start();
    }

    /** Clicks the label showing the text inside the open dialog of that type. */
    private static void pick(Class<? extends Dialog> type, String text) {
        Dialog dialog = find(type, d -> true);
        click(find(Label.class, l -> l.getText().toString().equals(text) && l.isDescendantOf(dialog)));
        frame(); // the dialog fades out and leaves the stage
        frame();
    }

    @Test
    public void changelogThenSettingsKeptForTheNextStart() throws Exception {
        click(text(TextKey.CLOSE.translate()));
        assertEquals("0.4.0", Settings.getInstance().getLastChangelogVersion());
        find(GameSetupDialog.class, d -> true).cancel();

        ChessGame.settingsScreen.enter();
        frame();
        click(text(TextKey.lookup("blue")));
        pick(BoardSkinDialog.class, TextKey.lookup("wood"));
        click(text(TextKey.lookup("minimalistic")));
        pick(PieceSkinDialog.class, TextKey.lookup("wood"));
        Label sounds = (Label) text(TextKey.SOUNDS.translate());
        click(find(CheckBox.class, c -> c.getParent() == sounds.getParent()));
        click(((Group) ChessGame.settingsScreen.header.getChildren().first()).getChildren().first());
        frame();

        // a new process: no account and no settings held in memory
        GameHarness.game.dispose();
        Privacy.account = null;
        Field instance = GameConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GameHarness.start();
        assertNotNull(find(ChangelogDialog.class, d -> true)); // as the sign-in code says
        assertEquals("wood", GameConfig.getInstance().getBoardTheme());
        assertEquals("wood", GameConfig.getInstance().getPiecesTheme());
        assertFalse(GameConfig.getInstance().settings.getBoolean("sounds", true));
        Sound move = mock(Sound.class);
        ResourceManager.getInstance().moveSound = move;
        SoundPlayer.playDefault();
        verify(move, never()).play(anyFloat(), anyFloat(), anyFloat());
    }
}
