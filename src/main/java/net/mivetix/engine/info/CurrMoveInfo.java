/*
 * Holds a move being searched and its number; parse may set number later when currmovenumber
 * follows.
 */
package net.mivetix.engine.info;

import net.mivetix.engine.Move;

public final class CurrMoveInfo extends InfoField {

    public Move move;
    public int number;

    public CurrMoveInfo(Move move, int number) {
        this.move = move;
        this.number = number;
    }

}
