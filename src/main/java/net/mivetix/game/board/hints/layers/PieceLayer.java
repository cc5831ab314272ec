/*
 * Keeps at most one PieceImage per cell in a 64-slot array indexed by cell. rebuild recreates
 * every image from a PositionView; movePieces moves each image to its cell under the current
 * flipped value; snapPiece animates a dragged image back; updateTouchable limits input; and
 * removePiece fades an image out. Positions always come from BoardWidget's cell helpers.
 */
package net.mivetix.game.board.hints.layers;

import chess.IgnoredSymbols;
import chess.position.PositionView;

import net.mivetix.game.GameController;
import net.mivetix.game.board.hints.BoardWidget;
import net.mivetix.game.board.hints.PieceImage;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

public final class PieceLayer extends BoardLayer {
	private PieceImage[] pieceSlots;

	public PieceLayer(BoardWidget board) {
		super(board);
		pieceSlots = new PieceImage[64];
	}

	public void movePieces() {
		for (int i = 0; i < pieceSlots.length; i++) {
			PieceImage target = pieceSlots[i];
			if (target != null) {
				target.clearActions();
				MoveToAction action = Actions.moveTo(BoardWidget.cellX(target.cell, board.flipped), BoardWidget.cellY(target.cell, board.flipped));
				// fadeOut(0) hides the piece at once and moveTo without a duration jumps it to its
				// cell, then it fades in over 0.4 s, so pieces reappear in place rather than
				// sliding.
				target.addAction(Actions.sequence(Actions.fadeOut(0), action, Actions.fadeIn(BoardWidget.MOVE_TRANSITION_TIME)));
			}
		}
	}

	public void snapPiece(PieceImage piece) {
		// Clearing actions cancels the touch-down enlargement, so the scale and the position
		// return together over 0.4 s.
		piece.clearActions();
		piece.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, BoardWidget.MOVE_TRANSITION_TIME, Interpolation.fade),
				Actions.moveTo(BoardWidget.cellX(piece.cell, board.flipped), BoardWidget.cellY(piece.cell, board.flipped), BoardWidget.MOVE_TRANSITION_TIME, Interpolation.fade)));
	}

	/**
	 * Discards every image and creates new ones from the position, where a piece value of 0 means an
	 * empty cell. Any drag in progress is lost.
	 */
	public void rebuild(PositionView position) {
		for (int i = 0; i < pieceSlots.length; i++) {
			if (pieceSlots[i] != null) {
				pieceSlots[i].remove();
				pieceSlots[i] = null;
			}
			int piece = position.pieceAt(i);
			if (piece != 0) {
				// Passing the board makes each new image draggable.
				PieceImage actor = new PieceImage(i, piece, board);
				actor.setPosition(BoardWidget.cellX(i, board.flipped), BoardWidget.cellY(i, board.flipped));
				pieceSlots[i] = actor;
				addActor(actor);
			}
		}
	}

	public void updateTouchable() {
		for (int i = 0; i < pieceSlots.length; i++) {
			PieceImage target = pieceSlots[i];
			if (target != null) {
				// In editing mode every piece is touchable; in game mode only pieces whose
				// IgnoredSymbols.colorOf matches the side to move are.
				if (!board.hasPosition() && GameController.getBoard().sideToMove() != IgnoredSymbols.colorOf(target.piece)) {
					target.setTouchable(Touchable.disabled);
				} else {
					target.setTouchable(Touchable.enabled);
				}
			}
		}
	}

	public void removePiece(PieceImage image) {
		for (int i = 0; i < pieceSlots.length; i++) {
			PieceImage target = pieceSlots[i];
			// The match is by reference, so an image that is not in any slot is left untouched and
			// is not faded.
			if (target == image) {
				pieceSlots[i] = null;
				BoardWidget.fadeAndRemove(target);
				break;
			}
		}
	}
}
