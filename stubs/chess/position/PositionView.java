/*
 * Stand-in for the outside chess library's read-only position (not served by any registry): own
 * code written from the callers; listeners get the position as this view.
 */
package chess.position;

public interface PositionView {

    /** Stone on a square, 0 when it is empty. */
    int pieceAt(int square);

    int sideToMove();

    int getCastlingRights();

    /** Square passed by a pawn's double step, -1 for none. */
    int enPassantSquare();

    int getHalfMoveClock();

    /** Plies since move 1 with White to move. */
    int plyCount();
}
