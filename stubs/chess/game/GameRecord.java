/*
 * Stand-in for the outside chess library's game (not served by any registry): own code written from
 * the callers. Header tags, a move tree with variations, comments and NAGs (chesslib.game.TokenBuffer),
 * and a cursor: the node number of the current move (0 = start) and the position there. A move done
 * on the game's position is put in the tree: appended at the end of a line, or else entered or
 * added as a variation. The start position comes from the FEN tag when there is one. A "silent"
 * step tells no listener.
 */
package chess.game;

import chess.move.Moves;
import chess.position.BoardState;
import chess.position.FenCodec;
import chesslib.game.TokenBuffer;
import chesslib.move.Ply;
import core.panel.PanelContent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameRecord {

    public final Map<String, String> tags;
    public final TokenBuffer buffer;
    public final BoardState board = new BoardState() {
        @Override
        protected void record(short move) {
            GameRecord.this.record(move);
        }
    };
    public int currentNode;
    private final List<GameRecordListener> listeners = new ArrayList<>();
    private boolean modified;

    public GameRecord() {
        this(new LinkedHashMap<>(), new TokenBuffer());
    }

    /** Another cursor, at the start, on the same header and moves. */
    public GameRecord(GameRecord game) {
        this(game.tags, game.buffer);
    }

    private GameRecord(Map<String, String> tags, TokenBuffer buffer) {
        this.tags = tags;
        this.buffer = buffer;
        gotoStart(true);
    }

    public void addListener(GameRecordListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners of an edit (a comment set, a token changed); a played move tells none. */
    public void onChanged() {
        for (GameRecordListener listener : new ArrayList<>(listeners)) {
            listener.onGameRecordChanged(this);
        }
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setTag(String name, String value) {
        tags.put(name, value);
    }

    public String getEvent() {
        return tags.getOrDefault("Event", "?");
    }

    public String getSite() {
        return tags.getOrDefault("Site", "?");
    }

    /** "yyyy.mm.dd" with "??" for unknown parts. */
    public String getDate() {
        return tags.getOrDefault("Date", "????.??.??");
    }

    public String getRound() {
        return tags.getOrDefault("Round", "?");
    }

    public String getWhite() {
        return tags.getOrDefault("White", "?");
    }

    public String getBlack() {
        return tags.getOrDefault("Black", "?");
    }

    /** "1-0", "0-1", "1/2-1/2" or "*". */
    public String getResult() {
        return tags.getOrDefault("Result", "*");
    }

    /** null when there is no such tag. */
    public String getEventDate() {
        return tags.get("EventDate");
    }

    /** null when there is no such tag. */
    public String getEco() {
        return tags.get("ECO");
    }

    /** 0 when unknown. */
    public int getWhiteElo() {
        return elo(tags.get("WhiteElo"));
    }

    public int getBlackElo() {
        return elo(tags.get("BlackElo"));
    }

    private static int elo(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getMoveNumber() {
        return board.plyCount() / 2 + 1;
    }

    /** Comment after the current move, or before the first move at the start; null for none. */
    public String getComment() {
        int slot = slot();
        return buffer.data[slot] == TokenBuffer.COMMENT ? buffer.comments.get(buffer.data[slot + 1]) : null;
    }

    /** Sets or replaces the comment of the current move; an empty one removes it. */
    public void setComment(String comment) {
        short[] data = buffer.data;
        int slot = slot();
        if (comment == null || comment.isEmpty()) {
            if (data[slot] == TokenBuffer.COMMENT) {
                data[slot] = data[slot + 1] = 0;
            }
        } else if (data[slot] == TokenBuffer.COMMENT) {
            buffer.comments.set(data[slot + 1], comment);
        } else {
            short index = (short) buffer.comments.size();
            buffer.comments.add(comment);
            if (slot + 1 < buffer.size() && data[slot] == 0 && data[slot + 1] == 0) {
                data[slot] = TokenBuffer.COMMENT;
                data[slot + 1] = index;
            } else {
                buffer.insert(slot, TokenBuffer.COMMENT, index);
            }
        }
        onChanged();
    }

    /** Where the current move's comment is or goes: after its NAGs. */
    private int slot() {
        int slot = currentNode + 1;
        while (TokenBuffer.isNag(buffer.data[slot])) {
            slot++;
        }
        return slot;
    }

    /** Goes to the start position, from the FEN tag when there is one. */
    public void gotoStart(boolean silent) {
        board.set(new BoardState(tags.getOrDefault("FEN", FenCodec.START)));
        currentNode = 0;
        if (!silent) {
            board.firePositionChanged();
        }
    }

    /** Goes to a node (0 = start) without telling anyone. */
    public void gotoNode(int node) {
        List<Integer> line = line(node);
        gotoStart(true);
        for (int index : line) {
            board.play(buffer.data[index]);
        }
        currentNode = line.isEmpty() ? 0 : line.get(line.size() - 1);
    }

    public boolean hasNextMove() {
        int next = next(currentNode);
        return next < buffer.size() && TokenBuffer.isMove(buffer.data[next]);
    }

    /** Plays the next move of the current line; false at its end. */
    public boolean stepForward(boolean silent) {
        if (!hasNextMove()) {
            return false;
        }
        currentNode = next(currentNode);
        board.play(buffer.data[currentNode]);
        if (!silent) {
            board.fireMoveDone(buffer.data[currentNode]);
        }
        return true;
    }

    /** Takes the current move back; false at the start. */
    public boolean stepBack(boolean silent) {
        if (currentNode == 0) {
            return false;
        }
        List<Integer> line = line(currentNode);
        gotoNode(line.size() > 1 ? line.get(line.size() - 2) : 0);
        if (!silent) {
            board.fireMoveUndone();
        }
        return true;
    }

    /** Walks the whole tree into the listener; the cursor stays and no change is told. */
    public void traverse(PanelContent content) {
        short[] data = buffer.data;
        BoardState position = new BoardState(tags.getOrDefault("FEN", FenCodec.START));
        BoardState before = position;
        Deque<BoardState[]> lines = new ArrayDeque<>();
        for (int i = 1; i < buffer.size(); ) {
            short token = data[i];
            if (TokenBuffer.isMove(token)) {
                int index = i;
                int ply = position.plyCount();
                before = new BoardState(position);
                Ply move = position.toPly(token);
                position.play(token);
                short[] nags = new short[0];
                String comment = null;
                for (i++; i < buffer.size() && annotation(data[i]); i = step(i)) {
                    if (data[i] == TokenBuffer.COMMENT) {
                        comment = buffer.comments.get(data[i + 1]);
                    } else if (data[i] != 0) {
                        nags = Arrays.copyOf(nags, nags.length + 1);
                        nags[nags.length - 1] = (short) (data[i] - TokenBuffer.NAG);
                    }
                }
                content.addMove(move, nags.length == 0 ? null : nags, comment, ply, index);
                continue;
            }
            if (token == TokenBuffer.LINE_START) {
                lines.push(new BoardState[] {position, before});
                position = new BoardState(before);
                content.enterVariation(i);
            } else if (token == TokenBuffer.LINE_END) {
                BoardState[] line = lines.pop();
                position = line[0];
                before = line[1];
                content.exitVariation(i);
            }
            i = step(i);
        }
    }

    private void record(short move) {
        short[] data = buffer.data;
        int next = next(currentNode);
        if (next < buffer.size() && TokenBuffer.isMove(data[next])) {
            if (same(data[next], move)) {
                currentNode = next;
                return;
            }
            int at = annotations(next + 1);
            for (; at < buffer.size() && data[at] == TokenBuffer.LINE_START; at = lineEnd(at) + 1) {
                if (same(data[at + 1], move)) {
                    currentNode = at + 1;
                    return;
                }
            }
            buffer.insert(at, TokenBuffer.LINE_START, move, (short) 0, (short) 0, TokenBuffer.LINE_END);
            currentNode = at + 1;
        } else {
            buffer.insert(next, move, (short) 0, (short) 0);
            currentNode = next;
        }
    }

    private static boolean same(short a, short b) {
        return (a | Moves.CHECK) == (b | Moves.CHECK);
    }

    private static boolean annotation(short token) {
        return token == 0 || token == TokenBuffer.COMMENT || TokenBuffer.isNag(token);
    }

    private int step(int i) {
        return buffer.data[i] == TokenBuffer.COMMENT ? i + 2 : i + 1;
    }

    /** First index from i that is no NAG, comment or empty token. */
    private int annotations(int i) {
        while (i < buffer.size() && annotation(buffer.data[i])) {
            i = step(i);
        }
        return i;
    }

    private int lineEnd(int start) {
        int depth = 0;
        int i = start;
        for (; i < buffer.size(); i = step(i)) {
            depth += buffer.data[i] == TokenBuffer.LINE_START ? 1 : buffer.data[i] == TokenBuffer.LINE_END ? -1 : 0;
            if (depth == 0) {
                break;
            }
        }
        return i;
    }

    /** Index of the move after a node in its line (past the node's variations), or where the line ends. */
    private int next(int node) {
        int i = annotations(node + 1);
        while (i < buffer.size() && buffer.data[i] == TokenBuffer.LINE_START) {
            i = annotations(lineEnd(i) + 1);
        }
        return i;
    }

    /** Node numbers of the moves from the start to a node. */
    private List<Integer> line(int node) {
        Deque<List<Integer>> outer = new ArrayDeque<>();
        List<Integer> line = new ArrayList<>();
        for (int i = 1; i <= node && i < buffer.size(); i = step(i)) {
            short token = buffer.data[i];
            if (TokenBuffer.isMove(token)) {
                line.add(i);
            } else if (token == TokenBuffer.LINE_START) {
                outer.push(line);
                line = new ArrayList<>(line.subList(0, Math.max(0, line.size() - 1)));
            } else if (token == TokenBuffer.LINE_END) {
                line = outer.pop();
            }
        }
        return line;
    }
}
