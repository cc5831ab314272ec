/*
 * Stand-in for the outside chess library's move tree store (not served by any registry): own code
 * written from the callers. A flat token array in PGN order: START at 0, then each move code followed
 * by its NAG tokens and a comment slot of two tokens (COMMENT and the comment's index, or two 0s);
 * a variation is LINE_START, its moves, LINE_END, right after the move it is an alternative to. The
 * index of a move's token is its node number; 0 tokens are empty and skipped.
 */
package chesslib.game;

import chess.IgnoredSymbols;
import chess.move.Moves;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TokenBuffer {

    public static final short START = 16;
    public static final short COMMENT = 18;
    public static final short LINE_START = 20;
    public static final short LINE_END = 21;
    public static final short NAG = 0x100;

    public short[] data = {START, 0, 0, 0, 0, 0, 0, 0};
    /** Tokens in use; 0 makes size() count them again. */
    public int cachedSize = 3;
    public final List<String> comments = new ArrayList<>();

    public static boolean isMove(short token) {
        return (token & 0xE000) != 0;
    }

    public static boolean isNag(short token) {
        return token >= NAG && token < NAG + 256;
    }

    public static String describe(short token) {
        return isMove(token) ? IgnoredSymbols.coordinateName(Moves.getFrom(token))
                + IgnoredSymbols.coordinateName(Moves.getTo(token)) : isNag(token) ? "$" + (token - NAG) : "#" + token;
    }

    /** Last token of the comment or other token that starts at the given index. */
    public int findEnd(int start) {
        return data[start] == COMMENT ? start + 1 : start;
    }

    public int size() {
        if (cachedSize == 0) {
            cachedSize = data.length;
            while (data[cachedSize - 1] == 0) {
                cachedSize--;
            }
        }
        return cachedSize;
    }

    public void insert(int at, short... tokens) {
        int size = size();
        if (size + tokens.length + 2 > data.length) {
            data = Arrays.copyOf(data, 2 * (size + tokens.length));
        }
        System.arraycopy(data, at, data, at + tokens.length, size - at);
        System.arraycopy(tokens, 0, data, at, tokens.length);
        cachedSize = size + tokens.length;
    }
}
