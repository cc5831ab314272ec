/*
 * Stand-in for the outside chess library's listener of single position fields (not served by any
 * registry): own code written from the callers. Each is told when its setter is called.
 */
package chess.position;

public interface BoardListener {

    void onSquareChanged(int square, int piece);

    void onSideToMoveChanged(int side);

    void onCastlingChanged(int castling);

    void onEnPassantChanged(int square);

    void onPlyNumberChanged(int ply);

    void onHalfMoveClockChanged(int clock);
}
