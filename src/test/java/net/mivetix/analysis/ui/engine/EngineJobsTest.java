/*
 * Runs the full game against a real engine process and checks the UCI commands it sends, by
 * capturing each line printed to stdout that starts with "GUI -> " into the shared sent list.
 * Before an action a test notes sent.size(), and sentAfter searches only the commands added since.
 * boot replaces System.out once for the class, then boots and starts the game and clears the
 * first-start dialogs. The static helpers, also used by EngineErrorTest, start new games through
 * the new-game dialog and open the engine view.
 */
package net.mivetix.analysis.ui.engine;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.find;
import static net.mivetix.GameHarness.text;
import static net.mivetix.GameHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import chess.move.InvalidMoveException;
import chess.move.Moves;
import chess.position.FenCodec;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.mivetix.GameHarness;
import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.app.ui.analysis.AnalysisScreen;
import net.mivetix.engine.info.InfoField;
import net.mivetix.engine.Move;
import net.mivetix.game.GameController;
import net.mivetix.game.board.hints.BoardWidget;
import net.mivetix.ui.dialog.ChangelogDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/** The engine jobs with Debian's Stockfish: the engine view, play against the engine, engine settings. */
public class EngineJobsTest {
    /** The commands the game sent to the engine (UciEngine logs each one). */
    static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void boot() throws Exception {
        // Autoflush is on and the stream writes to the real stdout, so every line still reaches
        // the console while being captured.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true) {
            @Override
            public void println(String line) {
                // "GUI -> " is seven characters long, so substring(7) keeps only the command.
                if (line.startsWith("GUI -> ")) {
                    sent.add(line.substring(7));
                }
                super.println(line);
            }
        });
        GameHarness.boot();
        GameHarness.start();
        closeChangelog();
    }

    /** Closes the changelog of a first start and answers the new-game dialog that follows. */
    static void closeChangelog() {
        // A first start shows the changelog; closing it brings up the new-game dialog, which is
        // answered with analysis.
        click(text(TextKey.CLOSE.translate()));
        answer(TextKey.GAME_TYPE_ANALYZE);
    }

    /** A new game through the menu's dialog. */
    static void newGame(TextKey... answers) {
        ChessGame.analysisScreen.newGame();
        answer(answers);
    }

    /** Answers the new-game dialog's steps in turn and waits until it has gone. */
    static void answer(TextKey... answers) {
        for (TextKey answer : answers) {
            // Each answer is clicked only once its text is on screen and no ChangelogDialog
            // remains.
            until(() -> text(answer.translate()) != null && find(ChangelogDialog.class, d -> true) == null);
            click(text(answer.translate()));
        }
        // After the last answer it waits until no Dialog is left on stage.
        until(() -> find(Dialog.class, d -> true) == null);
    }

    static Image engineButton() {
        // The engine button is found by drawable identity; find gives null when no such image
        // exists, as in play mode.
        return find(Image.class, i -> i.getDrawable() == ResourceManager.getSkinDrawable("icon-engine"));
    }

    static AnalysisPanel openEngineView() {
        click(engineButton());
        return find(AnalysisPanel.class, p -> true);
    }

    static boolean sentAfter(int from, String command) {
        // from is a size noted before an action, so the sub-list holds only the commands sent
        // after it.
        return sent.subList(from, sent.size()).contains(command);
    }

    @Test
    public void engineView() {
        newGame(TextKey.GAME_TYPE_ANALYZE);
        AnalysisPanel panel = openEngineView();
        String start = FenCodec.toFen(GameController.getBoard());
        int mark = sent.size();
        click(panel.playButton);
        // Waits for exactly one line with an evaluation before checking the commands that started
        // the search.
        until(() -> panel.lines.size == 1 && panel.lines.first().evaluation != null);
        assertTrue(sentAfter(mark, "position fen " + start) && sentAfter(mark, "go infinite"));
        assertTrue(ChessGame.engineService.searching);
        String line = panel.lines.first().moveLabel.getText().toString();
        // The expected shape is "1. ", a move, a decimal score in parentheses, then ": 1." and the
        // line's moves, for example "1. e4 (0.35): 1.e4 e5".
        assertTrue(line, line.matches("1\\. \\S+ \\(-?\\d+\\.\\d+\\): 1\\.\\S+.*"));

        // plus restarts with two lines, minus goes back to one and no lower
        mark = sent.size();
        click(panel.addButton);
        until(() -> panel.lines.size == 2 && panel.lines.peek().evaluation != null);
        assertTrue(sentAfter(mark, "setoption name MultiPV value 2"));
        click(panel.dropButton);
        click(panel.dropButton);
        assertEquals(1, panel.lines.size);
        // The second minus must leave one line; the restart for it sends MultiPV 1 two commands
        // before the last "go infinite".
        assertEquals("setoption name MultiPV value 1", sent.get(sent.lastIndexOf("go infinite") - 2));

        // a long press wraps the line; a tap plays its first move, and the search follows the board
        GameHarness.longPress(panel.lines.first().moveLabel);
        assertTrue(panel.lines.first().moveLabel.getWrap());
        // Waits again for an evaluation before reading the first move of its principal variation.
        until(() -> panel.lines.first().evaluation != null);
        Move first = panel.lines.first().evaluation.pv.moves.first();
        mark = sent.size();
        click(panel.lines.first().moveLabel);
        // A ply count of 1 shows that exactly one move, the line's first, was played.
        assertEquals(1, GameController.getBoard().plyCount());
        assertEquals(first.to, Moves.getTo(GameController.getBoard().getLastMove()));
        assertTrue(sentAfter(mark, "position fen " + FenCodec.toFen(GameController.getBoard())));
        mark = sent.size();
        // Going back to the start position must send its position again and keep the search
        // running.
        GameController.gotoNode(0); // as a tap on the move list does
        assertTrue(sentAfter(mark, "position fen " + start));
        assertTrue(ChessGame.engineService.searching);

        // stop, then leaving the screen stops a running search
        click(panel.playButton);
        assertFalse(ChessGame.engineService.searching);
        click(panel.playButton);
        assertTrue(ChessGame.engineService.searching);
        // Entering another screen stops a running search, so "stop" is the last command sent.
        ChessGame.settingsScreen.enter();
        assertFalse(ChessGame.engineService.searching);
        assertEquals("stop", sent.get(sent.size() - 1));
        until(() -> !ChessGame.analysisScreen.root.isVisible()); // faded out
        ChessGame.settingsScreen.goBack();
    }

    @Test
    public void playAgainstEngine() {
        // Playing Black at amateur difficulty: the engine gets Skill Level 3 and White moves first
        // from the engine.
        newGame(TextKey.GAME_TYPE_PLAY, TextKey.BLACK, TextKey.GAME_DIFFICULTY_AMATEUR);
        assertTrue(sent.contains("setoption name Skill Level value 3"));
        assertTrue(find(BoardWidget.class, b -> true).flipped);
        assertNull(engineButton());
        InvalidMoveException[] error = new InvalidMoveException[1];
        // 52 to 36 is e7 to e5; it is White's turn, which the engine plays, so the move is refused
        // with computerTurnMessage.
        GameController.playMove(52, 36, "", e -> error[0] = e); // e7-e5 on White's turn
        assertSame(GameController.computerTurnMessage, error[0]);

        until(() -> GameController.getBoard().plyCount() == 1); // the engine moved first
        String fen = FenCodec.toFen(GameController.getBoard());
        // The player answers with the first legal move; the engine then gets the position before
        // that move plus the move, and a 3000 ms move time.
        GameController.playMove(GameController.getBoard().getAllMoves()[0], "", e -> error[0] = e);
        assertNull(error[0]);
        assertEquals("position fen " + fen + " moves " + GameController.lastMove, sent.get(sent.size() - 2));
        assertEquals("go movetime 3000", sent.get(sent.size() - 1));
        until(() -> GameController.getBoard().plyCount() == 3); // and answered the player's move
    }

    @Test
    public void settingsReachEngine() {
        ChessGame.settingsScreen.enter();
        until(() -> !ChessGame.analysisScreen.root.isVisible());
        // The sliders are told apart by their maximum values, 8192 and 8; the values set here must
        // be the first two commands of the next search.
        find(Slider.class, s -> s.getMaxValue() == 8192).setValue(64);
        find(Slider.class, s -> s.getMaxValue() == 8).setValue(2);
        ChessGame.settingsScreen.goBack();
        newGame(TextKey.GAME_TYPE_ANALYZE);
        AnalysisPanel panel = openEngineView();
        int mark = sent.size();
        click(panel.playButton);
        until(() -> ChessGame.engineService.searching);
        assertEquals("setoption name Hash value 64", sent.get(mark));
        assertEquals("setoption name Threads value 2", sent.get(mark + 1));
        click(panel.playButton);

        until(() -> !ChessGame.engineService.searching);
        // Reporting the engine's exit by hand must show the engine error text.
        ChessGame.analysisScreen.onFinished(); // as the engine's exit is reported
        until(() -> text(TextKey.ENGINE_ERROR.translate()) != null);
        // A search after the error must show its line again inside the panel.
        click(panel.playButton); // a new search shows its line again
        until(() -> panel.lines.size == 1 && panel.lines.first().evaluation != null);
        assertTrue(panel.lines.first().isDescendantOf(panel));
        click(panel.playButton);
    }

    @Test
    public void engineReportsBeforeTheEngineViewIsBuilt() {
        // Builds a new screen whose engine view does not exist yet; the listener calls below must
        // not fail on it.
        AnalysisScreen screen = new AnalysisScreen(GameHarness.game); // the engine's listener from here
        try {
            screen.onError(null);
            screen.onStarted();
            screen.onSearchInfo(InfoField.parse("info depth 1"));
            screen.onStopped();
        } finally {
            // The new screen took over as the engine's listener, so the running screen is set back
            // even if a call throws.
            ChessGame.engineService.setListener(ChessGame.analysisScreen);
        }
    }
}
