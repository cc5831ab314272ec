package net.mivetix.engine.option;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.mivetix.engine.UciEngine;
import net.mivetix.engine.info.InfoField;
import net.mivetix.engine.info.SearchInfo;

import org.junit.Test;

/** The UCI lines the engine view and play against the engine rest on. */
public class UciParsingTest {

    @Test
    public void optionLines() {
        UciEngine engine = new UciEngine();
        engine.parseOption("option name Hash type spin default 16 min 1 max 33554432");
        engine.parseOption("option name Ponder type check default false");
        engine.parseOption("option name Analysis Contempt type combo default Both var Off var White var Black var Both");
        engine.parseOption("option name Debug Log File type string default my log.txt");
        engine.parseOption("option name Clear Hash type button");
        engine.parseOption("option name Hash type spin default 1 min 1 max 2");

        SpinOption hash = (SpinOption) engine.options.get("Hash");
        assertEquals("16", hash.defaultValue);
        assertEquals(1, hash.min);
        assertEquals(33554432, hash.max);
        assertEquals("false", engine.options.get("Ponder").defaultValue);
        assertTrue(engine.options.get("Ponder") instanceof ButtonOption);
        ComboOption combo = (ComboOption) engine.options.get("Analysis Contempt");
        assertEquals("Both", combo.defaultValue);
        assertArrayEquals(new String[] {"Off", "White", "Black", "Both"}, combo.choices);
        assertEquals("my log.txt", engine.options.get("Debug Log File").defaultValue);
        assertTrue(engine.options.get("Clear Hash") instanceof CheckOption);
        assertNull(engine.options.get("Clear Hash").defaultValue);
    }

    @Test
    public void infoLines() {
        SearchInfo info = InfoField.parse("info depth 12 seldepth 18 multipv 2 score cp -35 upperbound"
                + " nodes 123456 nps 987654 hashfull 12 tbhits 0 time 125 pv e2e4 e7e5 g1f3");
        assertEquals(12, info.depth.depth);
        assertEquals(18, info.selDepth.selDepth);
        assertEquals(2, info.multiPv.index);
        assertEquals(-35, info.score.cp);
        assertEquals(0, info.score.mate);
        assertTrue(info.score.upperBound);
        assertFalse(info.score.lowerBound);
        assertEquals(123456, info.nodes.nodes);
        assertEquals(987654, info.nps.nps);
        assertEquals(3, info.pv.moves.size);
        assertEquals(12, info.pv.moves.get(0).from);
        assertEquals(28, info.pv.moves.get(0).to);
        assertEquals("g1f3", info.pv.moves.get(2).text);

        SearchInfo mate = InfoField.parse("info score mate -3 lowerbound depth 30 pv a7a8q");
        assertEquals(-3, mate.score.mate);
        assertTrue(mate.score.lowerBound);
        assertEquals(30, mate.depth.depth);
        assertEquals(4, mate.pv.moves.get(0).promotion);

        SearchInfo curr = InfoField.parse("info depth 5 currmove e7e8n currmovenumber 3");
        assertEquals(52, curr.currMove.move.from);
        assertEquals(1, curr.currMove.move.promotion);
    }
}
