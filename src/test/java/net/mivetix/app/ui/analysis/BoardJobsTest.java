/*
 * Drives the main screen through the GameHarness as a user would, sharing one game across the
 * class. The class setup boots the game, puts a spy on Gdx.input so the input processor can be
 * captured later, closes the first dialog and opens analysis. Most tests first load a PGN game,
 * set up a position or start a new game through the UI, because the last test leaves the game in
 * its own state. Board state is read through GameController and FenCodec, and the move list
 * through the text of its labels. Touch helpers turn a square number, counted from a1 = 0 to h8 =
 * 63, into stage coordinates, feed down, drag and up events to the stage, and then run frames so
 * that moves, fades and dialogs settle.
 */
package net.mivetix.app.ui.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import chess.position.FenCodec;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;

import net.mivetix.GameHarness;
import net.mivetix.app.ChessGame;
import net.mivetix.app.GameConfig;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.game.GameController;
import net.mivetix.game.board.hints.ArrowActor;
import net.mivetix.game.board.hints.BoardWidget;
import net.mivetix.game.board.hints.PieceImage;
import net.mivetix.game.board.hints.layers.IndicatorLayer;
import net.mivetix.model.GameResult;
import net.mivetix.signup.dialog.FenDialog;
import net.mivetix.signup.dialog.PositionDialog;
import net.mivetix.ui.board.controls.TitleBar;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.ui.controls.PlayerControls;
import net.mivetix.ui.dialog.EditGameInfoDialog;
import net.mivetix.ui.dialog.GameInfoDialog;
import net.mivetix.ui.dialog.MessageDialog;
import net.mivetix.ui.dialog.PromotionDialog;
import net.mivetix.ui.material.MaterialPanel;
import net.mivetix.ui.movelist.MoveNodeButton;
import net.mivetix.util.ChessUtils;

import org.junit.BeforeClass;
import org.mockito.ArgumentCaptor;
import org.junit.Test;

/** The board jobs of the main screen, run through the game as the desktop start builds it. */
public class BoardJobsTest {
    private static final String START = FenCodec.START;
    /**
     * A Mockito spy over the real input, so that calls to setInputProcessor are recorded for the
     * back-key test.
     */
    private static Input input;

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.boot();
        input = spy(Gdx.input);
        // Installed before the game starts, so the processor set at start-up is captured.
        Gdx.input = input;
        GameHarness.start();
        click(text(TextKey.CLOSE));
        click(text(TextKey.GAME_TYPE_ANALYZE));
    }

    @Test
    public void touchMovesSoundsSettingsAndPromotion() {
        menu(TextKey.NEW_GAME);
        // A new game on the start position, with no move buttons in the list yet.
        click(text(TextKey.GAME_TYPE_ANALYZE));
        assertEquals(START, fen());
        assertNull(GameHarness.find(MoveNodeButton.class, b -> true));
        // The sounds are swapped for mocks so the test can verify which one plays for a quiet move
        // and which for a capture.
        Sound move = ResourceManager.getInstance().moveSound = mock(Sound.class);
        Sound capture = ResourceManager.getInstance().captureSound = mock(Sound.class);

        drag(piece(12), 28); // e2-e4
        // On this board White's pieces are negative: a white pawn is -5 on e4, and a black pawn is
        // 5 (checked on d7 below).
        assertEquals(-5, GameController.getBoard().pieceAt(28));
        assertEquals("1. e4", moves());
        verify(move).play(anyFloat(), anyFloat(), anyFloat());
        drag(piece(51), 27); // d7-d4 is refused and the pawn goes back
        // The refused move is undone by animation, so the test waits until the pawn image is back
        // at d7's cell height.
        GameHarness.until(() -> piece(51).getY() == BoardWidget.cellY(51, false));
        assertEquals(5, GameController.getBoard().pieceAt(51));
        // The tap lands 0.4 cells right of d5's centre. With one-touch play on, touching a target
        // that only one piece can reach plays that move.
        tap(35, 0.4f); // one touch on the right of d5: d7-d5
        drag(piece(6), 21); // Nf3 Nc6, then a jump back to d5
        drag(piece(57), 42);
        // Going back to after 1...d5 and playing exd5 there opens a variation, which the list
        // shows in brackets.
        click(button("d5"));
        tap(35, 0); // exd5
        assertEquals("1. e4 d5 2. \u265ef3 ( 2. exd5 ) 2... \u2658c6", moves());
        verify(capture).play(anyFloat(), anyFloat(), anyFloat());

        // With one-touch play off, tapping an empty target does nothing. A piece must be tapped
        // first and then its target.
        GameConfig.getInstance().settings.put("one-touch-play", false);
        tap(39, 0); // h5: no piece chosen
        assertEquals(5, GameController.getBoard().pieceAt(55));
        tap(55, 0); // the h7 pawn, then h5
        tap(39, 0);
        assertEquals(5, GameController.getBoard().pieceAt(39));
        GameConfig.getInstance().settings.put("one-touch-play", true);

        IndicatorLayer indicators = GameHarness.find(IndicatorLayer.class, l -> true);
        Vector2 g1 = ChessGame.stage.stageToScreenCoordinates(at(6, 0));
        // Only the touchDown is sent, so the indicators are counted while the knight is still
        // held.
        ChessGame.stage.touchDown((int) g1.x, (int) g1.y, 0, 0); // Ng1: f3, h3, e2
        assertEquals(3, indicators.indicators.size);
        ChessGame.stage.touchUp((int) g1.x, (int) g1.y, 0, 0);
        // Two frames pass before the next touch so that the indicators from the last touch are
        // gone and the new setting applies.
        GameConfig.getInstance().settings.put("indicators", false);
        GameHarness.frame();
        GameHarness.frame();
        ChessGame.stage.touchDown((int) g1.x, (int) g1.y, 0, 0);
        assertEquals(0, indicators.getChildren().size);
        ChessGame.stage.touchUp((int) g1.x, (int) g1.y, 0, 0);
        GameConfig.getInstance().settings.put("indicators", true);

        position("8/P6k/8/8/8/8/8/K7 w - - 0 1");
        // a7 to a8 promotes and opens the promotion dialog. The piece chosen there lands on a8,
        // and the knight is 1 in magnitude, -1 for White.
        drag(piece(48), 56);
        PromotionDialog promotion = GameHarness.find(PromotionDialog.class, d -> true);
        click(promotion.getButtonTable().getChildren().get(2)); // the knight (1)
        assertEquals(-1, GameController.getBoard().pieceAt(56));
    }

    @Test
    public void tapCaptureAfterTheBoardIsShownAgain() {
        load("[Event \"?\"]\n\n1. e4 d5 *\n");
        // Child 4 of the player controls goes to the last move.
        click(GameHarness.find(PlayerControls.class, c -> true).getChildren().get(4));
        menu(TextKey.SETTINGS);
        // The settings header's first button leaves settings, and the board must still take taps
        // after it is shown again.
        click(((Group) ChessGame.settingsScreen.header.getChildren().first()).getChildren().first());
        tap(28, 0); // e4, then d5
        tap(35, 0);
        // e4 takes on d5, so a white pawn, -5, now stands there.
        assertEquals(-5, GameController.getBoard().pieceAt(35));
    }

    @Test
    public void moveListCommentsNagsAndNavigation() {
        load("[Event \"?\"]\n\n1. e4 e5 2. Nf3 $1 (2. f4 exf4) 2... Nc6 *\n");
        assertEquals("1. e4 e5 2. \u265ef3 ! ( 2. f4 exf4 ) 2... \u2658c6", moves());
        // Clicking the "!" sign opens a message that explains the NAG.
        click(GameHarness.text("!"));
        assertNotNull(GameHarness.find(Label.class, l -> l.getText().toString().contains("good move")));
        closeMessage();

        MoveNodeButton f4 = button("f4");
        click(f4);
        // The position after 2. f4, with f3 as the en passant square.
        assertEquals("rnbqkbnr/pppp1ppp/8/4p3/4PP2/8/PPPP2PP/RNBQKBNR b KQkq f3 0 2", fen());
        // A long press on a move opens its menu. The comment is then typed into a NumberField.
        GameHarness.longPress(button("e4"));
        click(text(TextKey.EDIT_COMMENT));
        GameHarness.find(NumberField.class, f -> true).setText("Best by test");
        click(text(TextKey.OK));
        GameHarness.frame();
        // A comment after White's move makes Black's move repeat its number as "1...". The checked
        // move stays f4, so editing did not change the current move.
        assertTrue(moves().startsWith("1. e4 {Best by test} 1... e5"));
        assertTrue(button("f4").isChecked());
        GameHarness.longPress(button("e4"));
        click(text(TextKey.REMOVE_COMMENT));
        GameHarness.frame();
        assertTrue(moves().startsWith("1. e4 e5 2."));

        // By the clicks below, the control buttons are 0 start, 1 back, 2 play or stop, 3 forward
        // and 4 end.
        Array<Actor> controls = GameHarness.find(PlayerControls.class, c -> true).getChildren();
        click(controls.get(0));
        assertEquals(START, fen());
        click(controls.get(3));
        click(controls.get(0)); // the start hides e4's arrow, and e4 shows it again
        click(controls.get(3));
        assertNotNull(GameHarness.find(ArrowActor.class, a -> true));
        click(controls.get(3));
        click(controls.get(1));
        // Forward twice from the start and one step back leaves one ply played.
        assertEquals(1, GameController.getBoard().plyCount());
        click(controls.get(4));
        String end = "r1bqkbnr/pppp1ppp/2n5/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R w KQkq - 2 3";
        assertEquals(end, fen());
        GameConfig.getInstance().settings.put("player-speed", 1.0);
        click(controls.get(0));
        click(controls.get(2)); // play: the first move at once, then one a second
        click(controls.get(2)); // stop
        // Play and stop were clicked back to back. If stop works, no move is played during the
        // next 1.5 seconds.
        int ply = GameController.getBoard().plyCount();
        long wait = System.currentTimeMillis() + 1500;
        GameHarness.until(() -> System.currentTimeMillis() > wait);
        assertEquals(ply, GameController.getBoard().plyCount());
        click(controls.get(2));
        // Playing again runs through to the end of the main line.
        GameHarness.until(() -> fen().equals(end));

        // The flip button is the second child of the controls' grandparent.
        Actor flip = controls.first().getParent().getParent().getChildren().get(1);
        click(flip);
        // Only the main board is matched, since the position dialog's board is the one that has a
        // position.
        assertTrue(GameHarness.find(BoardWidget.class, b -> !b.hasPosition()).flipped);
        // Flipping maps square s to 63 - s, so the white king on e1 (4) moves to the x that d8
        // (59) has on an unflipped board.
        GameHarness.until(() -> piece(4).getX() == BoardWidget.cellX(59, false));
        click(flip);
    }

    @Test
    public void positionSetupFenAndInvalidPositions() {
        menu(TextKey.POSITION);
        PositionDialog dialog = GameHarness.find(PositionDialog.class, d -> true);
        Array<Actor> tools = GameHarness.find(TextButton.class, b -> b.getText().toString().equals(
                TextKey.FEN.translate())).getParent().getChildren();
        // Tools by index: 0 clears, 1 sets the initial position, 2 inverts and 3 opens the FEN
        // dialog.
        click(tools.get(0)); // clear
        click(text(TextKey.OK));
        // An empty board cannot be accepted, so OK shows an invalid-position message.
        assertNotNull(text(TextKey.INVALID_POSITION));
        closeMessage();

        click(tools.get(3));
        FenDialog fenDialog = GameHarness.find(FenDialog.class, d -> true);
        TextArea fenText = GameHarness.find(TextArea.class, t -> true);
        // The fourth child of the FEN dialog's vertical group is its OK button.
        Actor fenOk = GameHarness.find(VerticalGroup.class, g -> g.isDescendantOf(fenDialog)).getChildren().get(3);
        // A cut-off FEN is rejected with a message and leaves the dialog open.
        fenText.setText("rnbqkbnr/8 w");
        click(fenOk);
        assertNotNull(text(TextKey.PLEASE_ENTER_VALID_FEN));
        closeMessage();
        fenText.setText("rnbqkbnr/ppp1p1pp/8/3pPp2/8/8/PPPP1PPP/RNBQKBNR w Kq f6 0 3");
        click(fenOk);
        assertNull(GameHarness.find(FenDialog.class, d -> d.hasParent()));
        // The castling check boxes are labelled with the first letter of "White", so only the
        // FEN's "K" right shows as 0-0 for White.
        String white = TextKey.WHITE.translate().substring(0, 1);
        assertTrue(check(white + " 0-0").isChecked());
        assertFalse(check(white + " 0-0-0").isChecked());
        // The palette's white knight is the piece image with no square, cell -1.
        PieceImage knight = GameHarness.find(PieceImage.class, p -> p.piece == -1 && p.cell == -1);
        BoardWidget board = GameHarness.find(BoardWidget.class, BoardWidget::hasPosition);
        // The piece on e5 (36) is read from the setup board only.
        int pawn = GameHarness.find(PieceImage.class, p -> p.cell == 36 && p.isDescendantOf(board)).piece;
        click(tools.get(2)); // invert: Black's pawn on e4, the castling rights swapped
        // Inverting mirrors the ranks and swaps colours, so the pawn on e5 becomes an
        // opposite-sign pawn on e4 (28). Inverting again brings the position back.
        assertEquals(-pawn, GameHarness.find(PieceImage.class, p -> p.cell == 28 && p.isDescendantOf(board)).piece);
        assertTrue(check(white + " 0-0-0").isChecked());
        assertFalse(check(white + " 0-0").isChecked());
        click(tools.get(2));
        Vector2 h3 = board.localToStageCoordinates(new Vector2(BoardWidget.cellCenterX(23, false),
                BoardWidget.cellCenterY(23, false)));
        // The knight is dragged from the palette to h3 with a 300 ms hold before release.
        touch(knight.localToStageCoordinates(new Vector2(32, 32)), h3, 300);
        click(text(TextKey.OK));
        click(text(TextKey.YES));
        // The new game's FEN tag keeps the en passant square but starts again at move 1, so "0 3"
        // becomes "0 1".
        assertEquals("rnbqkbnr/ppp1p1pp/8/3pPp2/8/7N/PPPP1PPP/RNBQKBNR w Kq f6 0 1",
                GameController.getState().tags.get("FEN"));
        assertEquals(FenCodec.toFen(GameController.getBoard()), GameController.getState().tags.get("FEN"));
        // f6 is empty, so e5-f6 is only possible through the en passant square carried over from
        // the FEN.
        assertTrue(GameController.movesFrom(36).contains(chess.move.Moves.encodeMove(36, 45, true), false));
        assertFalse(dialog.hasParent());

        menu(TextKey.POSITION);
        tools = GameHarness.find(TextButton.class, b -> b.getText().toString().equals(
                TextKey.FEN.translate())).getParent().getChildren();
        click(tools.get(1)); // initial position
        // Clearing "play white" makes Black move first from the initial position.
        click(check(TextKey.PLAY_WHITE.translate()));
        click(text(TextKey.OK));
        click(text(TextKey.YES));
        assertEquals(START.replace(" w ", " b "), fen());
    }

    @Test
    public void gameInfoEditedShownAndShared() {
        load("[Event \"?\"]\n\n1. e4 *\n");
        Group toolbar = GameHarness.find(PlayerControls.class, c -> true).getParent();
        // Child 2 of the toolbar holding the player controls opens the game info editor.
        click(toolbar.getChildren().get(2));
        EditGameInfoDialog dialog = GameHarness.find(EditGameInfoDialog.class, d -> true);
        Array<NumberField> fields = all(dialog, NumberField.class);
        // Visible fields in order: White, White Elo, Black, Black Elo, Site, Event, Round and
        // year. The blank White Elo is shared as "0".
        String[] values = {"Morphy", "", "Anderssen", "2450", "Paris", "Casual", "3", "1858"};
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        Array<SelectBox> boxes = all(dialog, SelectBox.class);
        boxes.get(0).setSelected(GameResult.White);
        boxes.get(1).setSelected("2");
        // The day list has one item more than the days of the month, so February 1858 gives 28 + 1
        // items, since 1858 is not divisible by 4.
        assertEquals(28, boxes.get(2).getItems().size - 1); // 1858 is no leap year
        boxes.get(2).setSelected("3");
        // The dialog's text button opens the opening list, and the row starting with "A02" sets
        // the ECO code.
        click(GameHarness.find(TextButton.class, b -> b.isDescendantOf(dialog)));
        click(GameHarness.find(Label.class, l -> l.getText().toString().startsWith("A02")));
        click(text(TextKey.OK));
        assertFalse(dialog.hasParent());

        // The dialog is built from the screen's current game, so it shows what the editor saved.
        new GameInfoDialog(AnalysisScreen.currentGame).show(ChessGame.stage);
        assertNotNull(GameHarness.text(TextKey.PLAYER_WITH_ELO.format("Anderssen", 2450)));
        assertNotNull(GameHarness.text(TextKey.DATE.translateWithPrefix() + "1858.2.3"));
        click(text(TextKey.OK));

        menu(TextKey.SHARE);
        // The harness keeps the last text the game shared.
        String pgn = GameHarness.shared;
        for (String tag : new String[] {"Event \"Casual\"", "Site \"Paris\"", "Date \"1858.2.3\"", "Round \"3\"",
            "White \"Morphy\"", "Black \"Anderssen\"", "Result \"1-0\"", "WhiteElo \"0\"", "BlackElo \"2450\"",
            "ECO \"A02\""}) {
            assertTrue(pgn, pgn.contains("[" + tag + "]\n"));
        }
        assertTrue(pgn, pgn.endsWith("\n1. e4 1-0\n"));
    }

    @Test
    public void materialViewFollowsTheShownPosition() {
        load("[Event \"?\"]\n\n1. e4 d5 2. exd5 *\n");
        Array<Actor> controls = GameHarness.find(PlayerControls.class, c -> true).getChildren();
        click(controls.get(4));
        // The viewer buttons are found by their "viewer-button" style. The last one switches to
        // the material panel.
        Group views = GameHarness.find(Button.class, b -> b.getStyle() == ResourceManager.getInstance().skin.get(
                "viewer-button", Button.ButtonStyle.class)).getParent();
        click(views.getChildren().peek());
        MaterialPanel panel = GameHarness.find(MaterialPanel.class, p -> true);
        // After exd5, White is a pawn up, so the panel shows a captured black pawn, 5, and "+1.0".
        assertNotNull(GameHarness.find(PieceImage.class, p -> p.piece == 5 && p.isDescendantOf(panel)));
        assertNotNull(GameHarness.text("+1.0"));
        // One move back, before the capture, the material is even and the panel is empty.
        click(controls.get(1));
        assertNull(GameHarness.find(PieceImage.class, p -> p.isDescendantOf(panel)));
        assertNull(GameHarness.text("+1.0"));
        // The first viewer button is selected again, undoing the switch made above.
        click(views.getChildren().first());
    }

    @Test
    public void backKeyClosesTheDialogThenAsksToQuit() {
        ArgumentCaptor<InputProcessor> processor = ArgumentCaptor.forClass(InputProcessor.class);
        verify(input, atLeastOnce()).setInputProcessor(processor.capture());
        // The last processor set on the spied input is the one that handles the keys.
        InputProcessor keys = processor.getValue();
        menu(TextKey.GAME_INFO);
        // The back key first closes the open dialog. Two frames let it leave the stage.
        keys.keyUp(Input.Keys.BACK);
        GameHarness.frame();
        GameHarness.frame();
        assertNull(GameHarness.find(EditGameInfoDialog.class, d -> d.hasParent()));

        Application app = Gdx.app;
        // exit() is stubbed on a spy so the quit path can be verified without ending the test run.
        // The finally block puts the real application back.
        Gdx.app = spy(app);
        doNothing().when(Gdx.app).exit();
        try {
            // With no dialog open, escape asks whether to quit. "No" keeps the app running, and
            // asking again then answering "yes" calls exit.
            keys.keyUp(Input.Keys.ESCAPE);
            click(text(TextKey.NO));
            verify(Gdx.app, never()).exit();
            keys.keyUp(Input.Keys.ESCAPE);
            assertNotNull(text(TextKey.LEAVE_MESSAGE));
            click(text(TextKey.YES));
            verify(Gdx.app).exit();
        } finally {
            Gdx.app = app;
        }
    }

    /** A tap, then a frame more, so closed dialogs have left the stage. */
    private static void click(Actor actor) {
        // The extra frame lets a dialog closed by the tap leave the stage before the next lookup.
        GameHarness.click(actor);
        GameHarness.frame();
    }

    private static Actor text(TextKey key) {
        return GameHarness.text(key.translate());
    }

    private static String fen() {
        return FenCodec.toFen(GameController.getBoard());
    }

    /** Opens the main menu with the top bar's left button and picks an item. */
    private static void menu(TextKey item) {
        // An item at a negative stage x is on the side menu while it is off screen, so the menu is
        // opened first by a tap 30 px in from the title bar's left edge.
        if (text(item).localToStageCoordinates(new Vector2()).x < 0) {
            TitleBar bar = GameHarness.find(TitleBar.class, b -> b.isDescendantOf(ChessGame.analysisScreen.root));
            touch(bar.localToStageCoordinates(new Vector2(30, bar.getHeight() / 2)), null, 0);
            GameHarness.frame();
        }
        click(text(item));
    }

    /** A game read from PGN, opened from the games list as a picked row opens it. */
    private static void load(String pgn) {
        // The games list screen shows the parsed games. Two frames let the screen fades end before
        // a row is picked.
        ChessGame.gameListScreen.showPgnGames(ChessUtils.parseAllGames(pgn));
        GameHarness.frame(); // the screens' fades end
        GameHarness.frame();
        // The games' players are unknown, so their rows start with "? - ?".
        click(GameHarness.find(Label.class, l -> l.getText().toString().startsWith("? - ?")));
        GameHarness.frame();
        GameHarness.frame();
    }

    /** Sets up a position through the position dialog's FEN dialog and starts a game from it. */
    private static void position(String fen) {
        menu(TextKey.POSITION);
        click(GameHarness.find(TextButton.class, b -> b.getText().toString().equals(TextKey.FEN.translate())));
        GameHarness.find(TextArea.class, t -> true).setText(fen);
        FenDialog dialog = GameHarness.find(FenDialog.class, d -> true);
        // OK in the FEN dialog, then OK and "yes" in the position dialog to start the game.
        click(GameHarness.find(VerticalGroup.class, g -> g.isDescendantOf(dialog)).getChildren().get(3));
        click(text(TextKey.OK));
        click(text(TextKey.YES));
    }

    private static void closeMessage() {
        MessageDialog message = GameHarness.find(MessageDialog.class, d -> true);
        click(GameHarness.find(TextButton.class, b -> b.isDescendantOf(message)));
    }

    private static PieceImage piece(int cell) {
        return GameHarness.find(PieceImage.class, p -> p.cell == cell && p.isDescendantOf(
                GameHarness.find(BoardWidget.class, b -> !b.hasPosition())));
    }

    /** Stage point on a square of the main board, dx cells right of its centre. */
    private static Vector2 at(int square, float dx) {
        BoardWidget board = GameHarness.find(BoardWidget.class, b -> !b.hasPosition());
        // The x offset dx is a fraction of a cell. For example, tap(35, 0.4f) lands 0.4 cells
        // right of d5's centre, still inside d5.
        return board.localToStageCoordinates(new Vector2(BoardWidget.cellCenterX(square, board.flipped)
                + dx * BoardWidget.cellSize(), BoardWidget.cellCenterY(square, board.flipped)));
    }

    private static void tap(int square, float dx) {
        touch(at(square, dx), null, 0);
    }

    private static void drag(PieceImage piece, int square) {
        // The drag starts at the centre of the piece image and ends at the centre of the target
        // square.
        touch(piece.localToStageCoordinates(new Vector2(piece.getWidth() / 2, piece.getHeight() / 2)), at(square, 0), 0);
    }

    /** Touch at a stage point, dragged to another unless null, held for the given time. */
    private static void touch(Vector2 from, Vector2 to, long hold) {
        // The points are copied because stageToScreenCoordinates changes the vector it is given.
        Vector2 down = ChessGame.stage.stageToScreenCoordinates(from.cpy());
        Vector2 up = to == null ? down : ChessGame.stage.stageToScreenCoordinates(to.cpy());
        ChessGame.stage.touchDown((int) down.x, (int) down.y, 0, 0);
        // A drag through the midpoint and then to the end point gives the stage movement before
        // the release. For a tap, both points are the same.
        ChessGame.stage.touchDragged((int) (down.x + up.x) / 2, (int) (down.y + up.y) / 2, 0);
        ChessGame.stage.touchDragged((int) up.x, (int) up.y, 0);
        try {
            // A hold of 0 releases at once, while 300 ms was used for the palette drag.
            Thread.sleep(hold);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ChessGame.stage.touchUp((int) up.x, (int) up.y, 0, 0);
        GameHarness.frame();
        GameHarness.frame(); // faded move indicators have left
    }

    private static CheckBox check(String text) {
        // Check box labels start with two spaces before their text.
        return GameHarness.find(CheckBox.class, c -> c.getText().toString().equals("  " + text));
    }

    private static MoveNodeButton button(String move) {
        // A move button's first child is its label, whose text ends with one space, so "e4" is
        // matched as "e4 ".
        return GameHarness.find(MoveNodeButton.class, b -> ((Label) b.getChildren().first()).getText()
                .toString().equals(move + " "));
    }

    /** The move list as shown: numbers, moves, NAGs, comments and brackets. */
    private static String moves() {
        StringBuilder texts = new StringBuilder();
        for (Actor actor : GameHarness.find(MoveNodeButton.class, b -> true).getParent().getChildren()) {
            // Numbers, NAGs, comments and brackets are plain labels, while moves are buttons whose
            // first child is a label. Each text is trimmed and joined by single spaces.
            Label label = actor instanceof Label ? (Label) actor : (Label) ((Group) actor).getChildren().first();
            texts.append(label.getText().toString().trim()).append(' ');
        }
        return texts.toString().trim();
    }

    private static <T extends Actor> Array<T> all(Group group, Class<T> type) {
        Array<T> found = new Array<>();
        for (Actor actor : group.getChildren()) {
            // Only visible matches are kept. A group that does not match, or is hidden, is
            // searched into, so fields are listed in layout order.
            if (type.isInstance(actor) && actor.isVisible()) {
                found.add(type.cast(actor));
            } else if (actor instanceof Group) {
                found.addAll(all((Group) actor, type));
            }
        }
        return found;
    }
}
