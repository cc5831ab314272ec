/*
 * Searches and browses the public game database through the harness, checks each entry of a listed
 * game's menu, and lists About's tribute games. The search test runs its steps in order: an
 * advanced search, the row menu, opening a game, a repeat search that reopens the kept results,
 * and browsing with a failing next page. Steps reads network answers off the network thread and
 * hands them over between frames, so waiting with listed or until is enough to see them.
 */
package net.mivetix.app.ui.list;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.find;
import static net.mivetix.GameHarness.until;
import static net.mivetix.app.ui.list.Steps.closed;
import static net.mivetix.app.ui.list.Steps.gameMenu;
import static net.mivetix.app.ui.list.Steps.listed;
import static net.mivetix.app.ui.list.Steps.menu;
import static net.mivetix.app.ui.list.Steps.shown;
import static net.mivetix.app.ui.list.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import net.cloud.client.ServerConfig;
import net.mivetix.GameHarness;
import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.app.ui.analysis.AnalysisScreen;
import net.mivetix.settings.Settings;
import net.mivetix.ui.controls.GameListItem;
import net.mivetix.ui.dialog.BoardDialog;
import net.mivetix.ui.dialog.GameInfoDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The public game database from the right-hand menu, its results list and the list's menu, and
 * About's tribute games, against the stand-in's seeded games (ten a page).
 */
public class PublicDatabaseTest {

    @BeforeClass
    public static void boot() throws Exception {
        Steps.start();
    }

    static TextField field(TextKey hint) {
        // Only a shown field counts, so a field with the same hint on a hidden screen is skipped.
        return find(TextField.class, f -> shown(f) && hint.translate().equals(f.getMessageText()));
    }

    @Test
    public void searchResultsAndBrowse() {
        menu(2, TextKey.SEARCH, 0);
        // Advanced search shows the extra fields. Ignoring colours lets the White name match
        // either side, and with a start year of 1930 four games are found, all on one page.
        click(find(CheckBox.class, c -> c.getText().toString().equals(TextKey.ADVANCED_SEARCH.translate())));
        field(TextKey.WHITE).setText("grau");
        click(find(CheckBox.class, c -> c.getText().toString().contains(TextKey.IGNORE_COLORS.translate())));
        field(TextKey.YEAR_FROM).setText("1930");
        click(top(TextKey.SEARCH));
        listed(4);
        assertNull(top("...")); // every game found is listed

        gameMenu(TextKey.GAME_INFO);
        assertNotNull(top(GameInfoDialog.class, d -> true));
        click(top(TextKey.OK));
        gameMenu(TextKey.SHARE);
        // Share leaves the game's PGN in the harness's shared text, where its Black tag is
        // checked.
        assertTrue(GameHarness.shared.contains("[Black \"Pablo Rivas\"]"));
        gameMenu(TextKey.LAST_POSITION);
        assertNotNull(top(BoardDialog.class, d -> true));
        click(top(TextKey.OK));
        Net net = Gdx.net;
        // Steps.start replaced Gdx.net with a Mockito mock, so openURI can be stubbed to succeed
        // and then verified without opening anything.
        doReturn(true).when(net).openURI(anyString());
        gameMenu(TextKey.WHITE_PLAYER_PROFILE);
        click(top(TextKey.SEARCH_GOOGLE));
        // The profile search builds its query from the player's full name, with spaces turned into
        // plus signs.
        verify(net).openURI("http://www.google.com/search?q=Roberto+Grau");
        closed();

        // Opening a game from the results raises the rate-us display count by exactly one.
        int picks = Settings.getInstance().getRateUsDisplayCount();
        click(find(GameListItem.class, Steps::shown));
        until(() -> GameHarness.game.getScreen() == ChessGame.analysisScreen);
        assertEquals("Pablo Rivas", AnalysisScreen.currentGame.getBlackPlayer());
        assertEquals(picks + 1, Settings.getInstance().getRateUsDisplayCount());

        // A later Search reopens the results found; the list's own search button asks again.
        menu(2, TextKey.SEARCH, 0);
        listed(4);
        // icon(2) is the title bar's right-hand icon, the list's own search button. A query that
        // matches nothing ends in the no-matches message.
        click(Steps.icon(2));
        field(TextKey.ADVANCED_SEARCH_HINT).setText("nobody");
        click(top(TextKey.SEARCH));
        until(() -> top(TextKey.NO_MATCHES_FOUND) != null);
        click(top(TextKey.OK));
        closed();

        // Browse lists the first page of all games; "..." appends the next.
        menu(2, TextKey.BROWSE, 0);
        // Browse shows the first page of ten games.
        listed(10);
        String server = System.getProperty(ServerConfig.LOCAL_SERVER);
        // The address is restored in finally so that the retry below reaches the server. The
        // failed page first shows an error, which must be closed.
        System.setProperty(ServerConfig.LOCAL_SERVER, "http://127.0.0.1:1"); // the next page fails
        try {
            Steps.tapInList(top("..."));
            GameHarness.closeMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
        } finally {
            System.setProperty(ServerConfig.LOCAL_SERVER, server);
        }
        Steps.tapInList(top("..."));
        // The retry brings the total to twelve, so the failed attempt appended nothing.
        listed(12);
    }

    @Test
    public void tributeGames() {
        menu(0, TextKey.ABOUT, 0);
        // Waits for the About dialog to finish appearing before its list is scrolled and tapped.
        Steps.settled();
        Steps.tapInList(top(TextKey.TRIBUTE_GAMES));
        listed(6);
    }
}
