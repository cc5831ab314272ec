/*
 * Drives the running game through the harness to check the opening book beside the board and the
 * bundled openings list. Both tests share one booted game. The book test plays 1. e4 from the
 * book, opens a reply's statistics and then makes a book request fail. The list test pages the
 * openings, filters them and opens one in the analysis screen, where it is replayed to its last
 * position to check its ECO code.
 */
package net.mivetix.app.ui.list;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.find;
import static net.mivetix.GameHarness.longPress;
import static net.mivetix.GameHarness.until;
import static net.mivetix.app.ui.list.Steps.bookMove;
import static net.mivetix.app.ui.list.Steps.listed;
import static net.mivetix.app.ui.list.Steps.menu;
import static net.mivetix.app.ui.list.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import chess.game.GameRecord;
import chess.position.FenCodec;
import net.mivetix.GameHarness;
import net.cloud.client.ServerConfig;
import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.app.ui.analysis.AnalysisScreen;
import net.mivetix.game.GameController;
import net.mivetix.ui.controls.GameListItem;
import net.mivetix.ui.controls.bookviewer.BookViewer;
import net.mivetix.ui.dialog.BookStatisticsDialog;
import net.mivetix.util.ChessUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/** The opening book beside the board (the stand-in's statistics) and the bundled openings list. */
public class OpeningsTest {

    @BeforeClass
    public static void boot() throws Exception {
        // Runs once for the class. It boots the harness, hands network answers to the game between
        // frames, and closes the first start's dialogs, leaving the analysis screen open.
        Steps.start();
    }

    @Test
    public void bookMovesPlayAndStatistics() {
        click(bookMove("e4"));
        // A tap on a book row plays the move, but a long press on a reply only opens its
        // statistics. The board must therefore still stand after 1. e4 with Black to move, which
        // the FEN prefix checks.
        longPress(bookMove("c6"));
        assertNotNull(top(BookStatisticsDialog.class, d -> true));
        click(top(TextKey.OK));
        Steps.closed();
        assertTrue(FenCodec.toFen(GameController.getBoard()).startsWith("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b"));

        // Looked up before the server address changes, so the wait below polls the same viewer.
        BookViewer book = find(BookViewer.class, b -> true);
        String server = System.getProperty(ServerConfig.LOCAL_SERVER);
        // The old address is put back in finally, so a failed step cannot leave the later tests
        // pointing at an unreachable server.
        System.setProperty(ServerConfig.LOCAL_SERVER, "http://127.0.0.1:1"); // the book fails
        try {
            GameController.playMove(50, 34, "", e -> { }); // c7-c5
            // Waits until the viewer takes touches again after the failed request, then taps the
            // games header with no book loaded.
            until(() -> book.isTouchable());
            click(top(TextKey.BOOK_GAMES)); // sorting no book
        } finally {
            System.setProperty(ServerConfig.LOCAL_SERVER, server);
        }
    }

    @Test
    public void openingsPagedFilteredAndShown() {
        // A piece letter becomes its figurine and a pawn move keeps its text: Nf3 turns into the
        // knight sign and d5 stays as it is.
        assertEquals("\u2658f3 d5", ChessUtils.toFigurineNotation("Nf3 d5")); // a move list's first piece
        menu(0, TextKey.OPENING_BOOK, 0);
        // The list opens with a first page of 20 rows, and the "..." row appends the next page,
        // giving 40.
        listed(20);
        Steps.tapInList(top("..."));
        listed(40);
        TextField eco = find(TextField.class, f -> TextKey.ECO.translate().equals(f.getMessageText()));
        // Filters are found by their hint text. ECO C6 matches three openings. Clearing it before
        // typing a name leaves only the name filter, and the variation filter then narrows
        // Sicilian's six rows to one.
        eco.setText("C6");
        listed(3);
        eco.setText("");
        find(TextField.class, f -> TextKey.NAME.translate().equals(f.getMessageText())).setText("Sicilian");
        listed(6);
        find(TextField.class, f -> TextKey.VARIATION.translate().equals(f.getMessageText())).setText("Najdorf");
        listed(1);
        // The one row left is the Najdorf line, whose moves start with 1. e4 c5 and end with a6.
        assertTrue(top(Label.class, l -> l.getText().toString().startsWith("1. e4 c5")).getText().toString().endsWith(" a6"));

        click(find(GameListItem.class, Steps::shown));
        until(() -> GameHarness.game.getScreen() == ChessGame.analysisScreen);
        GameRecord game = AnalysisScreen.currentGame.model;
        // stepForward returns false at the end of the line, so the empty loop stops on the last
        // position, which the openings table names B90.
        while (game.stepForward(true)) {
        }
        assertEquals("B90", ResourceManager.queryEco(FenCodec.toFen(game.board)));
    }
}
