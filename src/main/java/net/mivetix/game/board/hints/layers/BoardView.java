/*
 * Draws the 64 coordinate squares of the board and turns taps on it into moves. The constructor
 * creates one image per cell, sized and placed by BoardWidget for the current orientation. Its
 * click listener maps the tap to a cell, scans all moves from GameController's board and plays one
 * through GameController when exactly one is chosen. With the one-touch-play setting on, a tap can
 * play a move even without a selected piece.
 */
package net.mivetix.game.board.hints.layers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import chess.move.Moves;
import net.mivetix.app.GameConfig;
import net.mivetix.game.GameController;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.game.board.hints.BoardWidget;

public final class BoardView extends BoardLayer {

	/** Coordinate square images in increasing order of cell index. */
	private Image[] squares = new Image[64];

	/**
	 * Construct board cell images.
	 */
	public BoardView(final BoardWidget widget) {
		super(widget);

		for (int i = 0; i < 64; i++) {
			Drawable coord = ResourceManager.getInstance().getCoordinateDrawable(i, GameConfig.getInstance().getBoardTheme());
			final Image cell = new Image(coord);
			cell.setSize(BoardWidget.cellSize(), BoardWidget.cellSize());
			addActor(cell);
			squares[i] = cell;
		}

		// Positions are set in a second pass, after every image exists and has its size, using
		// board.flipped.
		for (int i = 0; i < 64; i++) {
			squares[i].setPosition(BoardWidget.cellCenterX(i, board.flipped), BoardWidget.cellCenterY(i, board.flipped), Align.center);
		}

		addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				// The tap is mapped to a cell using widget.flipped.
				int cell = BoardWidget.cellAt(x, y, widget.flipped);
				short[] moves = GameController.getBoard().getAllMoves();
				boolean uniqueDest = true;
				int uniqueMove = 0;

				// One-touch play is on unless the setting is stored as false.
				if (GameConfig.getInstance().settings.getBoolean("one-touch-play", true)) {
					// A tap on a square plays the move there if only one piece can reach it.
					short firstMoveToTile = 0;
					for (int i = 0; i < moves.length; i++) {
						short move = moves[i];
						int target = Moves.getTo(move);
						if (target == cell) {
							int from = Moves.getFrom(move);
							// A move from the selected square wins at once, even after other moves
							// to this cell were seen.
							if (from == widget.selectedIndex) {
								uniqueMove = move;
								uniqueDest = true;
								break;
							}
							// firstMoveToTile of 0 means no move to the cell yet; a second one,
							// e.g. two knights reaching one square, makes the tap ambiguous.
							if (firstMoveToTile == 0) {
								firstMoveToTile = move;
								uniqueMove = firstMoveToTile;
							} else {
								uniqueDest = false;
							}
						}
					}
				} else {
					// Without one-touch play, only a move from the selected square to the tapped
					// cell can be played.
					uniqueDest = false;
					for (int i = 0; i < moves.length; i++) {
						short move = moves[i];
						int target = Moves.getTo(move);
						if (target == cell) {
							int from = Moves.getFrom(move);
							if (from == widget.selectedIndex) {
								uniqueMove = move;
								uniqueDest = true;
								break;
							}
						}
					}
				}
				// uniqueMove stays 0 when no move reaches the cell, so nothing is played.
				if (uniqueDest && uniqueMove != 0) {
					GameController.playMove((short) uniqueMove, "", new BoardWidget.ClearIndicatorsCallback(widget));
				}
			}
		});
	}
}
