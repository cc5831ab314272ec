/*
 * Stand-in for the outside chess library's constants and square and piece helpers (not served by any
 * registry): own code written from the callers. Squares are 0..63, row * 8 + col, a1 = 0; piece types
 * are 1 N, 2 B, 3 R, 4 Q, 5 P, 6 K; a stone is a piece with its colour, White negative, Black
 * positive; colour 0 is White, 1 Black.
 */
package chess;

public final class IgnoredSymbols {

    /** Piece letters dropped from a move text shown next to its piece icon. */
    public static final char[] symbols = {'K', 'Q', 'R', 'B', 'N'};

    private IgnoredSymbols() {
    }

    /** "e2" to its square index, -1 when it is no square. */
    public static int squareIndex(String square) {
        return squareIndex(square.charAt(0), square.charAt(1));
    }

    public static int squareIndex(char file, char rank) {
        if (fileIndex(file) < 0 || rankIndex(rank) < 0) {
            return -1;
        }
        return square(fileIndex(file), rankIndex(rank));
    }

    /** Lower-case UCI promotion letter to its piece type, 0 for none. */
    public static int promotionIndex(char letter) {
        return " nbrq".indexOf(letter) > 0 ? " nbrq".indexOf(letter) : 0;
    }

    /** Upper-case SAN piece letter to its piece type, 0 for none. */
    public static int pieceIndex(char letter) {
        return "NBRQPK".indexOf(letter) + 1;
    }

    /** Lower-case UCI letter of a piece type. */
    public static char pieceToChar(int piece) {
        return " nbrqpk".charAt(piece);
    }

    /** 'a'..'h' to 0..7, -1 otherwise. */
    public static int fileIndex(char file) {
        return file >= 'a' && file <= 'h' ? file - 'a' : -1;
    }

    /** '1'..'8' to 0..7, -1 otherwise. */
    public static int rankIndex(char rank) {
        return rank >= '1' && rank <= '8' ? rank - '1' : -1;
    }

    public static int colOf(int square) {
        return square & 7;
    }

    public static int rowOf(int square) {
        return square >> 3;
    }

    public static int square(int col, int row) {
        return row * 8 + col;
    }

    public static char fileChar(int col) {
        return (char) ('a' + col);
    }

    public static char rankChar(int row) {
        return (char) ('1' + row);
    }

    /** Square name such as "e4". */
    public static String coordinateName(int square) {
        return "" + fileChar(colOf(square)) + rankChar(rowOf(square));
    }

    public static String squareKey(int col, int row) {
        return coordinateName(square(col, row));
    }

    /** The same piece in the other colour. */
    public static int flipColor(int stone) {
        return -stone;
    }

    public static int colorize(int piece, int color) {
        return color == 0 ? -piece : piece;
    }

    public static int typeOf(int stone) {
        return Math.abs(stone);
    }

    public static int colorOf(int stone) {
        return stone < 0 ? 0 : 1;
    }

    /** Move number of a ply counted from 0 (White's first move). */
    public static String moveNumberText(int ply) {
        return String.valueOf(ply / 2 + 1);
    }
}
