/*
 * Stand-in for the outside chess library's move object (not served by any registry): own code
 * written from the callers. It is made by the position the move is played from, which knows its SAN.
 */
package chesslib.move;

public final class Ply {

    public final short code;
    private final int piece;
    private final boolean white;
    private final String san;

    public Ply(short code, int piece, boolean white, String san) {
        this.code = code;
        this.piece = piece;
        this.white = white;
        this.san = san;
    }

    public boolean isWhite() {
        return white;
    }

    /** Type of the moving piece. */
    public int getPiece() {
        return piece;
    }

    /** SAN with its check or mate mark, e.g. "exd8=Q+". */
    @Override
    public String toString() {
        return san;
    }
}
