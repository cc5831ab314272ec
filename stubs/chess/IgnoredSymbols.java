/*
 * Stand-in for the outside chess library's square and piece helpers (not served by any registry):
 * own code written from the callers. Squares are 0..63, row * 8 + col, a1 = 0; piece types are
 * 1 N, 2 B, 3 R, 4 Q, 5 P, 6 K.
 */
package chess;

public final class IgnoredSymbols {

    private IgnoredSymbols() {
    }

    /** "e2" to its square index, -1 when it is no square. */
    public static int squareIndex(String square) {
        return squareIndex(square.charAt(0), square.charAt(1));
    }

    public static int squareIndex(char file, char rank) {
        if (file < 'a' || file > 'h' || rank < '1' || rank > '8') {
            return -1;
        }
        return (rank - '1') * 8 + (file - 'a');
    }

    /** Lower-case UCI promotion letter to its piece type, 0 for none. */
    public static int promotionIndex(char letter) {
        return " nbrq".indexOf(letter) > 0 ? " nbrq".indexOf(letter) : 0;
    }
}
