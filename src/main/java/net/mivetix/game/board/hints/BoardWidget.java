/*
 * Lays out a 720-unit chess board as stacked layers and converts between cell indices 0–63 and
 * local coordinates, mirroring them when flipped. Without a BoardState it runs in game mode: it
 * adds indicator and arrow layers, registers with GameController, and rebuilds the piece images
 * after each move or undo. With a BoardState it runs in editing mode: it listens to that state,
 * and only the frame, background and piece layers are added as children. The static helpers are
 * shared with PieceImage and the layers, so their positions always agree.
 */
package net.mivetix.game.board.hints;

import chess.IgnoredSymbols;
import chess.game.GameRecord;
import chess.position.BoardListener;
import chess.position.BoardState;
import chess.position.PositionListener;
import chess.position.PositionView;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

import chess.move.InvalidMoveException;
import net.mivetix.game.ErrorCallback;
import net.mivetix.game.GameController;
import net.mivetix.game.GameListener;
import net.mivetix.game.board.hints.layers.ArrowLayer;
import net.mivetix.game.board.hints.layers.BoardView;
import net.mivetix.game.board.hints.layers.IndicatorLayer;
import net.mivetix.game.board.hints.layers.MarkerLayer;
import net.mivetix.game.board.hints.layers.PieceLayer;

public final class BoardWidget extends WidgetGroup implements GameListener {
	/**
	 * 720 / 34 ≈ 21.18 units, the width of the frame around the cells.
	 */
	public static float margin() {
		return SIZE / 34;
	}

	/**
	 * Example: (720 - 2 × 21.18) / 8 ≈ 84.7 units per cell.
	 */
	public static float cellSize() {
		return (SIZE - margin() * 2f) / 8f;
	}

	/**
	 * The column is cell % 8, and flipping maps cell c to 63 - c, which mirrors both axes.
	 * Example: unflipped cell 0 has x = margin; flipped, it becomes 63, column 7, so x ≈ 21.18 + 7
	 * × 84.7 ≈ 614.1.
	 */
	public static float cellX(int cell, boolean flipped) {
		return margin() + (cellSize() * ((flipped ? 63 - cell : cell) % 8));
	}

	/**
	 * The row is cell / 8, and scene2d's y grows upward, so row 0 sits at the bottom of the board.
	 */
	public static float cellY(int cell, boolean flipped) {
		return margin() + (cellSize() * ((flipped ? 63 - cell : cell) / 8));
	}

	public static float cellCenterX(int cell, boolean flipped) {
		return cellX(cell, flipped) + cellSize() / 2f;
	}

	public static float cellCenterY(int cell, boolean flipped) {
		return cellY(cell, flipped) + cellSize() / 2f;
	}

	// Returns -1 for points outside the board.
	public static int cellAt(float x, float y, boolean flipped) {
		int result;
		// The bounds check uses the whole widget, frame included, so only points off the widget
		// give -1.
		if (x < 0 || x > SIZE || y < 0 || y > SIZE) {
			result = -1;
		} else {
			// Cells start after the frame margin; a point on the frame counts as the nearest cell.
			y = Math.max(0, Math.min(MathUtils.floor((y - margin()) / cellSize()), 7));
			// Example: unflipped, x = 100 gives floor((100 - 21.18) / 84.7) = 0 and y = 30 gives
			// 0, so the point is in column 0, row 0.
			x = Math.max(0, Math.min(MathUtils.floor((x - margin()) / cellSize()), 7));
			result = IgnoredSymbols.square((int) x, (int) y);
			// The same 63 - c mirror as cellX and cellY is applied, so this stays their inverse.
			if (flipped) {
				result = 63 - result;
			}
		}
		return result;
	}

	public static void fadeAndRemove(Actor actor) {
		actor.setTouchable(Touchable.disabled);
		// Input is disabled first, so the actor cannot be grabbed during the 0.4 s fade and
		// shrink. Removal runs only after both of those finish.
		actor.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(MOVE_TRANSITION_TIME), Actions.scaleTo(0, 0, MOVE_TRANSITION_TIME)), Actions.removeActor()));
	}

	public static final float SIZE = 720f;
	public static final float MOVE_TRANSITION_TIME = 0.4f;

	final BoardState position;
	private BoardView background;
	public PieceLayer pieces;
	public int selectedIndex;
	private ArrowLayer arrows;
	public MarkerLayer markers;
	IndicatorLayer indicators;
	public boolean flipped;
	/**
	 * This scratch vector is shared by every board. It holds a value only during a single
	 * touch-up.
	 */
	static Vector2 tmpVector = new Vector2();
	/**
	 * PieceImage fills this on touch down with the moves from the touched cell.
	 */
	Array<Short> targetMoves;

	public BoardWidget() {
		this(null);
	}

	public BoardWidget(BoardState position) {
		this.position = position;
		setSize(SIZE, SIZE);
		flipped = false;
		markers = new MarkerLayer(this);
		background = new BoardView(this);
		indicators = new IndicatorLayer(this);
		pieces = new PieceLayer(this);
		arrows = new ArrowLayer(this);
		// Children draw in the order they are added, so pieces draw over the background and
		// indicators, and the arrows draw over the pieces.
		addActor(markers);
		addActor(background);
		if (!hasPosition()) {
			addActor(indicators);
		}
		addActor(pieces);
		if (!hasPosition()) {
			addActor(arrows);
		}
		if (!hasPosition()) {
			// addUnique keeps the same widget from being registered twice.
			GameController.getListeners().addUnique(this);
		} else {
			position.addListener((PositionListener) this);
			position.addListener((BoardListener) this);
		}
	}

	@Override
	public float getPrefWidth() {
		return getWidth() * getScaleX();
	}

	@Override
	public float getPrefHeight() {
		return getHeight() * getScaleY();
	}

	@Override
	public void onPositionChanged(PositionView position) {
		// Images are rebuilt before touchability is updated because updateTouchable works on the
		// new images. This runs in both modes, and the arrow always reads GameController's last
		// move.
		pieces.rebuild(position);
		pieces.updateTouchable();
		arrows.showMove(GameController.getState().board.getLastMove());
	}

	@Override
	public void onMoveUndone(PositionView position) {
		// Only game mode reacts here. In editing mode, the drag and tap code in PieceImage changes
		// the BoardState.
		if (!hasPosition()) {
			pieces.rebuild(position);
			pieces.updateTouchable();
			arrows.showMove(GameController.getState().board.getLastMove());
		}
	}

	@Override
	public void onMoveDone(PositionView position, short move) {
		if (!hasPosition()) {
			pieces.rebuild(position);
			pieces.updateTouchable();
			arrows.showMove(move);
		}
	}

	@Override
	public void onCastlingChanged(int castling) {
	}

	@Override
	public void onSquareChanged(int cell, int piece) {
	}

	@Override
	public void onSideToMoveChanged(int side) {

	}

	@Override
	public void onEnPassantChanged(int square) {

	}

	@Override
	public void onPlyNumberChanged(int ply) {

	}

	@Override
	public void onHalfMoveClockChanged(int clock) {

	}

	public boolean hasPosition() {
		return position != null;
	}

	@Override
	public void onGameRecordChanged(GameRecord record) {
	}

	/**
	 * Clears the move-target indicators when a move is rejected.
	 */
	public static final class ClearIndicatorsCallback implements ErrorCallback {
		final BoardWidget board;

		public ClearIndicatorsCallback(BoardWidget board) {
			this.board = board;
		}

		@Override
		public void onError(InvalidMoveException error) {
			board.indicators.clearIndicators();
		}
	}
}
