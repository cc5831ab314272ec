/*
 * One listener type that combines game-record, board and position callbacks so a single object can
 * register for all three.
 */
package net.mivetix.game;

import chess.game.GameRecordListener;
import chess.position.BoardListener;
import chess.position.PositionListener;

public interface GameListener extends GameRecordListener, BoardListener, PositionListener {
}
