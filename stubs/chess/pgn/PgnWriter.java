/*
 * Stand-in for the outside chess library's PGN movetext writer (not served by any registry): own code
 * written from the callers. The caller writes the tags and the result; the writer is the game walk
 * that writes move numbers, SAN, NAGs, comments and variations, in lines of at most 79 characters.
 */
package chess.pgn;

import chess.IgnoredSymbols;
import chesslib.move.Ply;
import core.panel.PanelContent;

public final class PgnWriter implements PanelContent {

    public final StringBuffer out;
    /** Characters on the current line. */
    public int lineLength;
    private boolean number = true;

    public PgnWriter(StringBuffer out) {
        this.out = out;
    }

    /** Writes a token, first going to a new line when it would not fit. */
    public void print(String token, boolean spaceAfter) {
        if (lineLength > 0 && lineLength + token.length() > 79) {
            trim();
            out.append('\n');
            lineLength = 0;
        }
        out.append(token).append(spaceAfter ? " " : "");
        lineLength += token.length() + (spaceAfter ? 1 : 0);
    }

    private void trim() {
        if (out.length() > 0 && out.charAt(out.length() - 1) == ' ') {
            out.setLength(out.length() - 1);
            lineLength--;
        }
    }

    @Override
    public void addMove(Ply ply, short[] nags, String comment, int plyNumber, int index) {
        if (ply.isWhite() || number) {
            print(IgnoredSymbols.moveNumberText(plyNumber) + (ply.isWhite() ? "." : "..."), true);
        }
        print(ply.toString(), true);
        for (short nag : nags == null ? new short[0] : nags) {
            print("$" + nag, true);
        }
        if (comment != null) {
            print("{" + comment + "}", true);
        }
        number = comment != null;
    }

    @Override
    public void enterVariation(int index) {
        print("(", false);
        number = true;
    }

    @Override
    public void exitVariation(int index) {
        trim();
        print(")", true);
        number = true;
    }
}
