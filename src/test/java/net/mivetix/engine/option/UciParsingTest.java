/*
 * Parses single UCI info lines into SearchInfo and checks fields that a search from the start
 * position does not produce: mate scores, promotions, the current move, node counts beyond int
 * range and free text.
 */
package net.mivetix.engine.option;

import static org.junit.Assert.assertEquals;

import net.mivetix.engine.info.InfoField;
import net.mivetix.engine.info.SearchInfo;

import org.junit.Test;

/** The UCI lines the engine view rests on that a search from the start position doesn't send. */
public class UciParsingTest {

    @Test
    public void mateScoreAndPromotion() {
        SearchInfo mate = InfoField.parse("info score mate -3 lowerbound depth 30 pv a7a8q");
        assertEquals(-3, mate.score.mate);
        assertEquals(30, mate.depth.depth);
        // The queen suffix q in a7a8q is read as promotion 4.
        assertEquals(4, mate.pv.moves.get(0).promotion);
    }

    @Test
    public void currentMoveLongSearchAndText() {
        SearchInfo current = InfoField.parse("info depth 24 currmove e2e4 currmovenumber 3");
        assertEquals(3, current.currMove.number);
        SearchInfo line = InfoField.parse("info depth 40 nodes 3000000000 string time to think");
        // 3000000000 exceeds Integer.MAX_VALUE, so the node count must be held as a long. The
        // string field takes the rest of the line.
        assertEquals(3000000000L, line.nodes.nodes);
        assertEquals("time to think", line.strings.first().text);
    }
}
