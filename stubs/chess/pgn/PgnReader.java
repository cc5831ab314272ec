/*
 * Stand-in for the outside chess library's PGN reader (not served by any registry): own code written
 * from the callers. Reads one game after another from a PGN text: tags (FEN included), SAN moves,
 * comments, NAGs and suffix marks such as "!?", and variations.
 */
package chess.pgn;

import chess.IgnoredSymbols;
import chess.game.GameRecord;
import chess.move.InvalidMoveException;
import chess.move.Moves;
import chess.position.BoardState;
import chesslib.game.TokenBuffer;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public final class PgnReader {

    private static final String[] MARKS = {"", "!", "?", "!!", "??", "!?", "?!"};
    private final String text;
    private int at;

    public PgnReader(String text) {
        this.text = text;
    }

    /** The next game, null at the end of the text; its cursor is at the start. */
    public GameRecord readMove() throws InvalidMoveException {
        skipSpace();
        if (at >= text.length()) {
            return null;
        }
        GameRecord game = new GameRecord();
        while (at < text.length() && text.charAt(at) == '[') {
            int space = text.indexOf(' ', at);
            int open = text.indexOf('"', at);
            int close = open;
            do {
                close = text.indexOf('"', close + 1);
            } while (close > 0 && text.charAt(close - 1) == '\\');
            if (space < 0 || open < 0 || close < 0 || text.indexOf(']', close) < 0) {
                throw new IllegalArgumentException("Bad tag at " + at);
            }
            game.setTag(text.substring(at + 1, space), text.substring(open + 1, close).replaceAll("\\\\(.)", "$1"));
            at = text.indexOf(']', close) + 1;
            skipSpace();
        }
        game.gotoStart(true);
        Deque<Integer> variations = new ArrayDeque<>();
        String pending = null;
        for (skipSpace(); at < text.length() && text.charAt(at) != '['; skipSpace()) {
            char c = text.charAt(at);
            if (c == '{' || c == ';') {
                int end = c == '{' ? text.indexOf('}', at) : text.indexOf('\n', at);
                end = end < 0 && c == ';' ? text.length() : end;
                if (end < 0) {
                    throw new IllegalArgumentException("Open comment at " + at);
                }
                String comment = text.substring(at + 1, end).trim();
                String old = pending == null ? game.getComment() : pending.isEmpty() ? null : pending;
                comment = old == null ? comment : old + " " + comment;
                if (pending == null) {
                    game.setComment(comment);
                } else {
                    pending = comment;
                }
                at = end + 1;
            } else if (c == '(') {
                at++;
                variations.push(game.currentNode);
                game.stepBack(true);
                pending = "";
            } else if (c == ')') {
                at++;
                if (variations.isEmpty()) {
                    throw new IllegalArgumentException("Unopened variation at " + at);
                }
                game.gotoNode(variations.pop());
                pending = null;
            } else {
                int start = at;
                while (at < text.length() && " \t\r\n{}();[".indexOf(text.charAt(at)) < 0) {
                    at++;
                }
                String token = text.substring(start, at).replaceFirst("^\\d+\\.+", "");
                if (token.matches("1-0|0-1|1/2-1/2|\\*")) {
                    break;
                } else if (token.startsWith("$")) {
                    nag(game, Integer.parseInt(token.substring(1)));
                } else if (!token.isEmpty()) {
                    String san = token.replaceAll("[!?]+$", "");
                    game.board.doMove(find(game.board, san));
                    nag(game, Arrays.asList(MARKS).indexOf(token.substring(san.length())));
                    if (pending != null && !pending.isEmpty()) {
                        game.setComment(pending);
                    }
                    pending = null;
                }
            }
        }
        if (!variations.isEmpty()) {
            throw new IllegalArgumentException("Open variation");
        }
        game.gotoStart(true);
        return game;
    }

    private void skipSpace() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
            at++;
        }
    }

    private static void nag(GameRecord game, int nag) {
        if (nag > 0 && nag < 256 && game.currentNode > 0) {
            int slot = game.currentNode + 1;
            while (TokenBuffer.isNag(game.buffer.data[slot])) {
                slot++;
            }
            game.buffer.insert(slot, (short) (TokenBuffer.NAG + nag));
        }
    }

    /** The legal move a SAN text names (check marks, "=" and the letter O or digit 0 optional). */
    private static short find(BoardState position, String san) throws InvalidMoveException {
        String wanted = san.replace('0', 'O').replaceAll("[+#=]", "");
        for (short move : position.getAllMoves()) {
            if (Moves.isCastling(move) || wanted.contains(IgnoredSymbols.coordinateName(Moves.getTo(move)))) {
                if (position.toPly(move).toString().replaceAll("[+#=]", "").equals(wanted)) {
                    return move;
                }
            }
        }
        throw new InvalidMoveException("Illegal move " + san);
    }
}
