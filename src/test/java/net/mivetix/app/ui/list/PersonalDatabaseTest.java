/*
 * Drives the signed-in user's own game databases through the harness. It creates, renames and
 * deletes them, saves a game into one and saves it again in place, finds it with the personal
 * search and deletes it, and imports a two-game PGN file. guest sets the account state by writing
 * the account section and dropping the cached AccountSettings. row, input and databaseMenu each
 * wait for a shown label before they act, because the lists fill from server answers handled
 * between frames.
 */
package net.mivetix.app.ui.list;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.find;
import static net.mivetix.GameHarness.until;
import static net.mivetix.app.ui.list.Steps.closed;
import static net.mivetix.app.ui.list.Steps.gameMenu;
import static net.mivetix.app.ui.list.Steps.listed;
import static net.mivetix.app.ui.list.Steps.menu;
import static net.mivetix.app.ui.list.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import lib.json.data.JsonMap;
import net.cloud.client.AccountService;
import net.cloud.client.Privacy;
import net.mivetix.GameHarness;
import net.mivetix.app.AccountSettings;
import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.app.ui.analysis.AnalysisScreen;
import net.mivetix.ui.controls.GameListItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** The signed-in user's databases, saving to them, searching them, and importing a PGN file. */
public class PersonalDatabaseTest {

    @BeforeClass
    public static void boot() throws Exception {
        Steps.start();
    }

    /** Makes the signed-in guest a registered user (or back), as the account settings read it. */
    static void guest(boolean guest) {
        JsonMap account = new JsonMap();
        account.put("guest", guest);
        Privacy.account.getSection(AccountService.Visibility.REGISTERED).put("account", account);
        // Clearing the instance after the write lets the next read of the account settings see the
        // new guest flag.
        AccountSettings.clearInstance();
    }

    static Label row(String name) {
        // Waits because database rows appear only after the server answers. top matches the last
        // shown label whose trimmed text equals the name.
        until(() -> top(name) != null);
        return top(name);
    }

    static void input(TextKey title, String text) {
        until(() -> top(title) != null);
        // Types into the last shown text field, which belongs to the prompt once its title is
        // shown.
        top(TextField.class, f -> true).setText(text);
        click(top(TextKey.OK));
    }

    /** Taps an entry of the more menu beside a database's name. */
    static void databaseMenu(String name, TextKey entry) {
        // The name label's parent is the row's button. The more button is taken as the sibling one
        // z-index above it in the same parent, so this depends on that layout order.
        Actor button = row(name).getParent();
        click(button.getParent().getChildren().get(button.getZIndex() + 1));
        click(top(entry));
    }

    @Test
    public void myDatabases() {
        guest(true);
        menu(2, TextKey.MY_GAMES, 0);
        // As a guest, My games asks the user to log in; answering No closes the dialog without
        // signing in.
        assertNotNull(top(TextKey.NEED_LOGIN));
        click(top(TextKey.NO));
        closed();

        guest(false);
        menu(2, TextKey.MY_GAMES, 0);
        click(top(TextKey.ADD_DATABASE));
        // Adds Club, then Blitz, renames Blitz to Rapid through its more menu and deletes Rapid,
        // then checks that Club is still listed.
        input(TextKey.DATABASE_NAME, "Club");
        row("Club");
        click(top(TextKey.ADD_DATABASE));
        input(TextKey.DATABASE_NAME, "Blitz");
        databaseMenu("Blitz", TextKey.EDIT);
        input(TextKey.ENTER_NEW_DATABASE_NAME, "Rapid");
        databaseMenu("Rapid", TextKey.DELETE);
        click(top(TextKey.YES));
        // Waits rather than asserts, because the row goes away only once the delete has been
        // answered.
        until(() -> top("Rapid") == null);
        assertNotNull(row("Club"));
        click(top(TextKey.CLOSE));
        closed();
    }

    @Test
    public void saveSearchAndDelete() {
        guest(false);
        // Lets earlier screen changes and fades finish before the side menu is used.
        Steps.settled();
        menu(0, TextKey.NEW_GAME, 0);
        click(top(TextKey.GAME_TYPE_ANALYZE));
        closed();
        click(Steps.bookMove("e4")); // no players, 1. e4 e5 from the opening book
        click(Steps.bookMove("e5"));
        menu(0, TextKey.SAVE, 0);
        click(top(TextKey.OK)); // please complete the players
        until(() -> top(TextField.class, f -> TextKey.WHITE.translate().equals(f.getMessageText())) != null);
        top(TextField.class, f -> TextKey.WHITE.translate().equals(f.getMessageText())).setText("Ana Diaz");
        top(TextField.class, f -> TextKey.BLACK.translate().equals(f.getMessageText())).setText("Bea Ruiz");
        click(top(TextKey.OK));
        // The save dialog lists the databases. A new one, Mine, is added and then picked as the
        // target.
        click(row(TextKey.ADD_DATABASE.translate()));
        input(TextKey.DATABASE_NAME, "Mine");
        click(row("Mine"));
        // The game gets its id only when the save is answered; the id is kept to check that later
        // saves reuse it.
        until(() -> AnalysisScreen.currentGame.hasId());
        String id = AnalysisScreen.currentGame.id;
        assertEquals("C20", AnalysisScreen.currentGame.getEco()); // the openings table's name for 1. e4 e5
        closed();

        AnalysisScreen.currentGame.setEvent("Club night");
        menu(0, TextKey.SAVE, 0);
        closed();
        // Saving again after editing the event keeps the same id, so the save updates the game
        // rather than adding one.
        assertEquals(id, AnalysisScreen.currentGame.id);
        menu(2, TextKey.MY_GAMES, 0); // the database lists the game once, edited
        click(row("Mine"));
        until(() -> top(GameListItem.class, i -> true) != null);
        // The last shown row and the first shown row are the same actor, so the database lists
        // exactly one game, and that game carries the new event.
        assertSame(top(GameListItem.class, i -> true), find(GameListItem.class, Steps::shown));
        assertNotNull(top(Label.class, l -> l.getText().toString().contains("Club night")));
        click(top(GameListItem.class, i -> true)); // opened from there, it saves in place again
        menu(0, TextKey.SAVE, 0);
        closed();
        // With no error dialog shown, the save from the list went through.
        assertNull(top(TextKey.ERROR_TRY_AGAIN_LATER));

        // The personal search (free text) finds it; its menu deletes it while a new game is open.
        menu(0, TextKey.NEW_GAME, 0);
        click(top(TextKey.GAME_TYPE_ANALYZE));
        // The second SEARCH entry is the personal search. Lower-case club still finds the game
        // whose event is Club night.
        menu(2, TextKey.SEARCH, 1);
        top(TextField.class, f -> true).setText("club");
        click(top(TextKey.SEARCH));
        listed(1);
        gameMenu(TextKey.DELETE);
        click(top(TextKey.YES));
        closed();
        assertNull(top(TextKey.ERROR_TRY_AGAIN_LATER));
        menu(2, TextKey.MY_GAMES, 0);
        click(row("Mine"));
        // Waits for the "..." row, after which no game row may remain in Mine.
        until(() -> top("...") != null);
        assertNull(top(GameListItem.class, i -> true));
        click(top(TextKey.CLOSE));
    }

    @Test
    public void importPgnFile() {
        guest(false);
        // The file in the temp directory holds two games, so importing it lists two rows.
        GameHarness.fileToOpen = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("j12-import.pgn");
        GameHarness.fileToOpen.writeString("[White \"A\"]\n[Black \"B\"]\n\n1. d4 d5 *\n\n[White \"C\"]\n[Black \"D\"]\n\n1. c4 *\n", false);
        menu(2, TextKey.IMPORT_LIBRARY, 0);
        listed(2);
        click(find(GameListItem.class, Steps::shown));
        until(() -> GameHarness.game.getScreen() == ChessGame.analysisScreen);
        // Black is B, so the first row opened the first game of the file.
        assertEquals("B", AnalysisScreen.currentGame.getBlackPlayer());
    }
}
