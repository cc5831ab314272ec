/*
 * Reports a move attempt's outcome; GameController passes null on success and the exception on
 * failure.
 */
package net.mivetix.game;

import chess.move.InvalidMoveException;

public interface ErrorCallback {

    void onError(InvalidMoveException error);

}
