/*
 * Stand-in for the outside chess library's FEN reader and writer (not served by any registry): own
 * code written from the callers. Bad FEN text throws IllegalArgumentException.
 */
package chess.position;

import chess.IgnoredSymbols;

public final class FenCodec {

    public static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
    private static final String PIECES = " nbrqpk";
    private static final String CASTLES = "QKqk";

    private FenCodec() {
    }

    public static String toFen(PositionView position) {
        return toFen(position, false);
    }

    /** With positionOnly the two clocks are left out. */
    public static String toFen(PositionView position, boolean positionOnly) {
        StringBuilder fen = new StringBuilder();
        for (int row = 7; row >= 0; row--) {
            int empty = 0;
            for (int col = 0; col < 8; col++) {
                int stone = position.pieceAt(row * 8 + col);
                if (stone != 0 && empty > 0) {
                    fen.append(empty);
                }
                empty = stone == 0 ? empty + 1 : 0;
                if (stone != 0) {
                    char letter = PIECES.charAt(Math.abs(stone));
                    fen.append(stone < 0 ? Character.toUpperCase(letter) : letter);
                }
            }
            fen.append(empty > 0 ? String.valueOf(empty) : "").append(row > 0 ? "/" : "");
        }
        fen.append(position.sideToMove() == 0 ? " w " : " b ");
        int length = fen.length();
        for (int i : new int[] {1, 0, 3, 2}) {
            fen.append((position.getCastlingRights() & 1 << i) != 0 ? String.valueOf(CASTLES.charAt(i)) : "");
        }
        fen.append(fen.length() == length ? "- " : " ");
        int ep = position.enPassantSquare();
        fen.append(ep < 0 ? "-" : IgnoredSymbols.coordinateName(ep));
        if (!positionOnly) {
            fen.append(' ').append(position.getHalfMoveClock()).append(' ').append(position.plyCount() / 2 + 1);
        }
        return fen.toString();
    }

    /**
     * Sets a position from FEN (the clocks may be left out) and tells its listeners. With validate,
     * a position no game can reach throws too.
     */
    public static void loadFen(BoardState board, String fen, boolean validate) {
        String[] fields = fen.trim().split("\\s+");
        String[] rows = fields[0].split("/", -1);
        if (fields.length < 4 || fields.length > 6 || rows.length != 8) {
            throw new IllegalArgumentException("Bad FEN: " + fen);
        }
        int[] stones = new int[64];
        for (int row = 0; row < 8; row++) {
            int col = 0;
            for (char c : rows[7 - row].toCharArray()) {
                int piece = PIECES.indexOf(Character.toLowerCase(c));
                if (c >= '1' && c <= '8') {
                    col += c - '0';
                } else if (piece > 0 && col < 8) {
                    stones[row * 8 + col++] = Character.isUpperCase(c) ? -piece : piece;
                } else {
                    throw new IllegalArgumentException("Bad FEN: " + fen);
                }
            }
            if (col != 8) {
                throw new IllegalArgumentException("Bad FEN: " + fen);
            }
        }
        int castles = 0;
        for (char c : fields[2].equals("-") ? new char[0] : fields[2].toCharArray()) {
            if (CASTLES.indexOf(c) < 0) {
                throw new IllegalArgumentException("Bad FEN: " + fen);
            }
            castles |= 1 << CASTLES.indexOf(c);
        }
        int ep = fields[3].length() == 2 ? IgnoredSymbols.squareIndex(fields[3]) : fields[3].equals("-") ? -1 : -2;
        int side = "wb".indexOf(fields[1]);
        if (ep == -1 && !fields[3].equals("-") || ep == -2 || fields[1].length() != 1 || side < 0) {
            throw new IllegalArgumentException("Bad FEN: " + fen);
        }
        BoardState parsed = new BoardState();
        parsed.stones = stones;
        parsed.side = side;
        parsed.castles = castles;
        parsed.ep = ep;
        parsed.halfMoves = fields.length > 4 ? Integer.parseInt(fields[4]) : 0;
        parsed.ply = 2 * (fields.length > 5 ? Integer.parseInt(fields[5]) - 1 : 0) + side;
        board.set(parsed);
        if (validate) {
            board.finishLoad();
        }
        board.firePositionChanged();
    }
}
