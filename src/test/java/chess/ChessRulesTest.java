/*
 * Checks the board rules on fixed positions: legal move lists and their SAN text, refusal of
 * illegal moves, FEN reading and writing, PGN reading and writing, and walking a tree of main line
 * and variations. Each test builds its own BoardState or GameRecord, so no state is shared between
 * tests. The helpers sans, move and write turn positions and records into strings or short codes,
 * so most assertions compare text.
 */
package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import chess.game.GameRecord;
import chess.move.InvalidMoveException;
import chess.move.Moves;
import chess.pgn.PgnReader;
import chess.pgn.PgnWriter;
import chess.position.BoardState;
import chess.position.FenCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The chess rules the board, the move list and the databases rest on, on the library replacement. */
public class ChessRulesTest {

    /**
     * Lists the SAN text of each move getAllMoves returns, in the same order.
     */
    private static List<String> sans(BoardState position) {
        List<String> sans = new ArrayList<>();
        for (short move : position.getAllMoves()) {
            sans.add(position.toPly(move).toString());
        }
        return sans;
    }

    /**
     * Builds a move code from two square names with the third encodeMove argument false; sanMarks
     * passes true for its queen capture on f7.
     */
    private static short move(String from, String to) {
        return Moves.encodeMove(IgnoredSymbols.squareIndex(from), IgnoredSymbols.squareIndex(to), false);
    }

    @Test
    public void legalMoves() throws InvalidMoveException {
        assertEquals(20, new BoardState(FenCodec.START).getAllMoves().length);
        // Rooks a1 and h1: 10 + 9, king 5 + both castlings, e5 push and en passant, b7 promotes
        // straight and by taking a8, 4 ways each.
        BoardState position = new BoardState("r3k2r/1P6/8/3pP3/8/8/8/R3K2R w KQkq d6 0 1");
        List<String> sans = sans(position);
        assertEquals(36, sans.size());
        assertTrue(sans.containsAll(List.of("O-O", "O-O-O", "exd6", "b8=Q+", "bxa8=N", "Rxh8+")));
        // Taking en passant must also clear the pawn beside the capturing pawn, so d5 reads 0
        // afterwards.
        position.doMove(move("e5", "d6"));
        assertEquals(0, position.pieceAt(IgnoredSymbols.squareIndex("d5")));

        // The bishop is pinned, the king may not step onto the d file, and code 1 is no move.
        String fen = "4k3/3rr3/8/8/8/8/4B3/4K3 w - - 0 1";
        BoardState pinned = new BoardState(fen);
        // Each refused move must throw and leave the position unchanged, checked by comparing its
        // FEN with the text it was built from.
        for (short bad : new short[] {move("e2", "d3"), move("e1", "d1"), 1}) {
            try {
                pinned.doMove(bad);
                fail();
            } catch (InvalidMoveException expected) {
                assertEquals(fen, FenCodec.toFen(pinned));
            }
        }
    }

    @Test
    public void sanMarks() throws InvalidMoveException {
        // Queens on e4, h4 and h1 all reach e1: e4 is named by file, h1 by rank because h4 shares
        // its file, and h4 by full square because it shares a file with h1 and a rank with e4.
        assertTrue(sans(new BoardState("8/8/k7/8/4Q2Q/8/8/K6Q w - - 0 1")).containsAll(List.of("Qee1", "Qh4e1", "Q1e1")));
        BoardState position = new BoardState("r1bqkbnr/pppp1ppp/2n5/4p2Q/2B1P3/8/PPPP1PPP/RNB1K1NR w KQkq - 2 4");
        assertTrue(sans(position).containsAll(List.of("Qxf7#", "Bxf7+", "Qxe5+")));
        position.doMove(Moves.encodeMove(IgnoredSymbols.squareIndex("h5"), IgnoredSymbols.squareIndex("f7"), true));
        assertEquals("Qxf7#", position.lastMove().toString());
        assertEquals(0, position.getAllMoves().length);
    }

    @Test
    public void fen() {
        String fen = "r3k2r/p1ppqpb1/bn2pnp1/3PN3/1p2P3/2N2Q1p/PPPBBPPP/R3K2R b Qk e3 3 17";
        assertEquals(fen, FenCodec.toFen(new BoardState(fen)));
        // The first text's last rank holds seven squares, the second has x as the side to move,
        // and the third has no kings.
        for (String bad : new String[] {"rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBN w KQkq - 0 1",
            "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR x KQkq - 0 1", "8/8/8/8/8/8/8/8 w - - 0 1"}) {
            try {
                FenCodec.loadFen(new BoardState(), bad, true);
                fail(bad);
            } catch (RuntimeException expected) {
                // both the bad text and the position without kings are refused
            }
        }
    }

    /**
     * Rebuilds the reader's layout: tags in the order game.tags yields them, a blank line, the
     * game comment in braces, the moves from traverse, the result and a newline.
     */
    private static String write(GameRecord game) {
        StringBuffer out = new StringBuffer();
        for (Map.Entry<String, String> tag : game.tags.entrySet()) {
            out.append("[" + tag.getKey() + " \"" + tag.getValue() + "\"]\n");
        }
        PgnWriter writer = new PgnWriter(out.append('\n'));
        if (game.getComment() != null) {
            writer.print("{" + game.getComment() + "}", true);
        }
        game.traverse(writer);
        writer.print(game.getResult(), false);
        return out.append('\n').toString();
    }

    @Test
    public void pgnRoundTrip() throws InvalidMoveException {
        String text = "[Event \"One\"]\n[Result \"1-0\"]\n\n{Open} 1. e4 e5 2. Nf3 (2. f4 exf4 $1 (2... d5) 3. Nf3 {gambit})"
                + " 2... Nc6 $14\n{Main} 3. Bb5 1-0\n\n"
                + "[Event \"Two\"]\n[FEN \"4k3/P7/8/8/8/8/8/4K2R b K - 0 1\"]\n\n1... Kd7 2. O-O Ke6 3. a8=Q *\n";
        PgnReader reader = new PgnReader(text);
        GameRecord first = reader.readMove();
        GameRecord second = reader.readMove();
        assertNull(reader.readMove());
        // Each write ends with a newline, so one more gives the blank line the input has between
        // games.
        assertEquals(text, write(first) + "\n" + write(second));
        assertEquals("One", first.getEvent());
        // After reading and writing, the second board still holds the position from its FEN tag,
        // with black to move.
        assertEquals(second.tags.get("FEN"), FenCodec.toFen(second.board));
    }

    @Test
    public void gameTree() throws InvalidMoveException {
        GameRecord game = new GameRecord();
        game.board.doMove(move("e2", "e4"));
        game.board.doMove(move("e7", "e5"));
        int e5 = game.currentNode;
        // Back to after 1. e4, c5 becomes a variation beside e5; playing e5 again must reuse the
        // e5 node, not add a second branch.
        game.stepBack(true);
        game.board.doMove(move("c7", "c5"));
        game.stepBack(false);
        game.board.doMove(move("e7", "e5"));
        assertEquals(e5, game.currentNode);
        game.board.doMove(move("g1", "f3"));
        game.setComment("developing");
        int node = game.currentNode;
        String fen = FenCodec.toFen(game.board);
        // The copy has no tags, so its text opens with the newline after the empty tag section,
        // which substring(1) drops.
        assertEquals("1. e4 e5 (1... c5) 2. Nf3 {developing} *\n", write(new GameRecord(game)).substring(1));
        // traverse must leave the game on the node and position it started from.
        game.traverse(new PgnWriter(new StringBuffer()));
        assertEquals(node, game.currentNode);
        assertEquals(fen, FenCodec.toFen(game.board));
        game.gotoNode(e5);
        assertTrue(game.hasNextMove());
        // From the start, stepForward follows e4, e5 and Nf3, then returns false on the same
        // position as before.
        game.gotoStart(true);
        game.stepForward(true);
        game.stepForward(true);
        game.stepForward(true);
        assertFalse(game.stepForward(true));
        assertEquals(fen, FenCodec.toFen(game.board));
    }
}
