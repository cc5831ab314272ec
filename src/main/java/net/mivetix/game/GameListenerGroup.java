/*
 * Fans each game, board and position event out to every listener in items, in list order, so one
 * object can stand in wherever a single listener is registered. GameController registers one such
 * group on its record and on its board. Each loop rereads items.size on every step, so a listener
 * that changes the list during a callback changes which members that pass reaches.
 */
package net.mivetix.game;

import chess.game.GameRecord;
import chess.position.PositionView;

import net.mivetix.util.UniqueList;

public final class GameListenerGroup extends UniqueList<GameListener> implements GameListener {

    @Override
    public final void onSideToMoveChanged(int side) {
        // Delivery is synchronous, and an exception from one member stops delivery to the members
        // after it.
        for (int i = 0; i < items.size; i++) {
            items.get(i).onSideToMoveChanged(side);
        }
    }

    @Override
    public final void onSquareChanged(int square, int piece) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onSquareChanged(square, piece);
        }
    }

    @Override
    public final void onGameRecordChanged(GameRecord game) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onGameRecordChanged(game);
        }
    }

    @Override
    public final void onPositionChanged(PositionView position) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onPositionChanged(position);
        }
    }

    @Override
    public final void onMoveDone(PositionView position, short move) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onMoveDone(position, move);
        }
    }

    @Override
    public final void onCastlingChanged(int castling) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onCastlingChanged(castling);
        }
    }

    @Override
    public final void onMoveUndone(PositionView position) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onMoveUndone(position);
        }
    }

    @Override
    public final void onEnPassantChanged(int square) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onEnPassantChanged(square);
        }
    }

    @Override
    public final void onPlyNumberChanged(int ply) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onPlyNumberChanged(ply);
        }
    }

    @Override
    public final void onHalfMoveClockChanged(int clock) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onHalfMoveClockChanged(clock);
        }
    }

}
