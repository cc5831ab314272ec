/*
 * Stand-in for the outside chess library's game-walk listener (not served by any registry): own code
 * written from the callers. GameRecord.traverse calls it in PGN order; a variation opens right after
 * the move it is an alternative to. Indexes are node numbers, which GameRecord.gotoNode takes.
 */
package core.panel;

import chesslib.move.Ply;

public interface PanelContent {

    /** nags and comment are null when the move has none; plyNumber counts from 0 (1. White). */
    void addMove(Ply ply, short[] nags, String comment, int plyNumber, int index);

    void enterVariation(int index);

    void exitVariation(int index);
}
