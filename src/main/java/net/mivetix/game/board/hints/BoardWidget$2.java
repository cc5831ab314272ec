package net.mivetix.game.board.hints;

import chess.move.InvalidMoveException;

import net.mivetix.game.ErrorCallback;

/**
 * Clears the target indicators when a move is rejected; the error details are not used.
 */
public final class BoardWidget$2 implements ErrorCallback {
	final BoardWidget board;

	public BoardWidget$2(BoardWidget group) {
		board = group;
	}

	@Override
	public void onError(InvalidMoveException error) {
		board.indicators.clearIndicators();
	}
}
