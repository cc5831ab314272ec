/*
 * Stand-in for the outside chess library's short move code and its codec (not served by any
 * registry): own code written from the callers. Bits 0-5 hold the from square, 6-11 the to square,
 * 12 "gives check" (set by the position's legal move list) and 13-15 the kind: 1 quiet, 2 capture,
 * 3 castling, 4-7 promotion to piece 1-4 (a capture when the file changes). Kind 0 is no move, so
 * the codes 0 (none) and 1 (unknown) are never legal.
 */
package chess.move;

public final class Moves {

    public static final int CHECK = 0x1000;
    private static final int QUIET = 1;
    private static final int CAPTURE = 2;
    private static final int CASTLING = 3;

    private Moves() {
    }

    private static int kind(short move) {
        return (move >> 13) & 7;
    }

    public static int getFrom(short move) {
        return move & 63;
    }

    public static int getTo(short move) {
        return (move >> 6) & 63;
    }

    public static boolean isPromotion(short move) {
        return kind(move) > CASTLING;
    }

    public static int getPromotionPiece(short move) {
        return isPromotion(move) ? kind(move) - CASTLING : 0;
    }

    public static boolean isCapture(short move) {
        return kind(move) == CAPTURE || isPromotion(move) && (getFrom(move) & 7) != (getTo(move) & 7);
    }

    public static boolean isCheck(short move) {
        return (move & CHECK) != 0;
    }

    public static boolean isCastling(short move) {
        return kind(move) == CASTLING;
    }

    public static boolean isNullMove(short move) {
        return kind(move) == 0;
    }

    public static short encodeMove(int from, int to, boolean capture) {
        return code(from, to, capture ? CAPTURE : QUIET);
    }

    /** Promotion 0 is a plain pawn move. */
    public static short encodePawnMove(int from, int to, boolean capture, int promotion) {
        return promotion == 0 ? encodeMove(from, to, capture) : code(from, to, CASTLING + promotion);
    }

    public static short shortCastle(int side) {
        return code(side * 56 + 4, side * 56 + 6, CASTLING);
    }

    public static short longCastle(int side) {
        return code(side * 56 + 4, side * 56 + 2, CASTLING);
    }

    private static short code(int from, int to, int kind) {
        return (short) (from | to << 6 | kind << 13);
    }
}
