/*
 * Holds the moves parse collected after the pv keyword, in reading order.
 */
package net.mivetix.engine.info;

import com.badlogic.gdx.utils.Array;

import net.mivetix.engine.Move;

public final class PvInfo extends InfoField {

    public Array<Move> moves;

    public PvInfo(Array<Move> moves) {
        this.moves = moves;
    }

}
