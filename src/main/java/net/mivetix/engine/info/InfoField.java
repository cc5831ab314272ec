/*
 * Parses one space-separated engine info line into a SearchInfo made of typed fields, and serves
 * as the common base of those field classes. parse walks a StringTokenizer token by token. It
 * moves to the next recognised keyword, reads the value tokens that keyword takes, wraps them in a
 * subclass and adds that to the result. The variable-length fields, pv and score, may read one
 * token past their values; that token is carried in last so it starts the next round. Keyword
 * matching ignores case throughout.
 */
package net.mivetix.engine.info;

import com.badlogic.gdx.utils.Array;

import net.mivetix.engine.Move;
import net.mivetix.engine.tokenizer.StringTokenizer;

public abstract class InfoField {

    /**
     * Only these words start a field; any other token is passed over by the search loop, so an
     * unlisted keyword and its values are dropped.
     */
    private static final String[] keywords = new String[] {
        "depth", "seldepth", "time", "nodes", "pv", "multipv", "score", "currmove", "currmovenumber",
        "hashfull", "nps", "tbhits", "cpuload", "string"
    };

    private static boolean isKeyword(String token) {
        for (int i = 0; i < keywords.length; i++) {
            if (keywords[i].equalsIgnoreCase(token)) {
                return true;
            }
        }
        return false;
    }

    public static SearchInfo parse(String info) {
        // Leading, trailing and repeated spaces never yield extra tokens between words, because
        // the tokenizer collapses runs of delimiters.
        StringTokenizer st  = new StringTokenizer(info, " ");
        // skip the leading command word
        st.nextToken();
        boolean all = true;
        SearchInfo r = new SearchInfo();
        // keyword already read that starts the next field
        String last = null;
        int currMoveNumber = 0;
        while(st.hasMoreTokens()) {
            String s;
            if (last != null) {
                s = last;
                last = null;
            } else {
                s = st.nextToken();
            }
            // Non-keyword tokens are discarded here: for "info foo 3 depth 7", foo and 3 are
            // dropped and depth is reached. If input ends first, all becomes false and parsing
            // stops.
            while (!isKeyword(s)) {
                if (st.hasMoreTokens()) {
                    s = st.nextToken();
                } else {
                    all = false;
                    break;
                }
            }
            if (!all) {
                break;
            }
            if (s.equalsIgnoreCase("depth")) {
                // Each single-value keyword consumes exactly the next token; if the line ends
                // right after the keyword, nextToken returns null and parseInt throws
                // NumberFormatException out of parse.
                r.add(new DepthInfo(Integer.parseInt(st.nextToken())));
            } else if (s.equalsIgnoreCase("seldepth")) {
                r.add(new SelDepthInfo(Integer.parseInt(st.nextToken())));
            } else if (s.equalsIgnoreCase("time")) {
                r.add(new TimeInfo(Integer.parseInt(st.nextToken())));
            } else if (s.equalsIgnoreCase("nodes")) {
                // Long.parseLong lets node counts above the int range be stored.
                r.add(new NodesInfo(Long.parseLong(st.nextToken())));
            } else if (s.equalsIgnoreCase("pv")) {
                String m = st.nextToken();
                boolean run = true;
                Array<Move> list = new Array<Move>();
                // Moves are read until a keyword or the end: "pv e2e4 e7e5 nodes 900" gives two
                // moves and leaves nodes for the next round.
                while (run) {
                    list.add(new Move(m));
                    if (st.hasMoreTokens()) {
                        m = st.nextToken();
                        if (isKeyword(m)) {
                            run = false;
                        }
                    } else {
                        run = false;
                    }
                }
                r.add(new PvInfo(list));
                // When the loop stopped at the end of input, m is the last move rather than a
                // keyword, so nothing is carried over.
                last = isKeyword(m) ? m:null;
            } else if (s.equalsIgnoreCase("multipv")) {
                r.add(new MultiPvInfo(Integer.parseInt(st.nextToken())));
            } else if (s.equalsIgnoreCase("score")) {
                int cp = 0;
                int mate = 0;
                boolean lowerBound = false;
                boolean upperBound = false;
                String m = st.nextToken();
                boolean run = true;
                // Sub-tokens may come in any order, and cp and mate stay 0 when absent. For "score
                // cp -20 upperbound depth 9", cp is -20, upperBound is true and depth is carried
                // in last. The loop ends on the first unrecognised token, which remains in m.
                while (run) {
                    if (m.equalsIgnoreCase("cp")) {
                        cp = Integer.parseInt(st.nextToken());
                    } else if (m.equalsIgnoreCase("mate")) {
                        mate = Integer.parseInt(st.nextToken());
                    } else if (m.equalsIgnoreCase("lowerbound")) {
                        lowerBound = true;
                    } else if (m.equalsIgnoreCase("upperbound")) {
                        upperBound = true;
                    } else {
                        run = false;
                        continue;
                    }
                    if (st.hasMoreTokens()) {
                        m = st.nextToken();
                    } else {
                        run = false;
                    }
                }
                r.add(new ScoreInfo(cp, mate, lowerBound, upperBound));
                last = isKeyword(m) ? m:null;
            } else if (s.equalsIgnoreCase("currmove")) {
                Move m = new Move(st.nextToken());
                // A currmovenumber before or after currmove is attached to it.
                r.add(new CurrMoveInfo(m, currMoveNumber));
            } else if (s.equalsIgnoreCase("currmovenumber")) {
                // The number is kept across fields so that a currmove appearing later on the line
                // still receives it.
                currMoveNumber = Integer.parseInt(st.nextToken());
                if (r.currMove != null) r.currMove.number = currMoveNumber;
            } else if (s.equalsIgnoreCase("hashfull")) {
                // The hashfull value token is read and not stored, so the result has no field for
                // it.
                st.nextToken();
            } else if (s.equalsIgnoreCase("nps")) {
                r.add(new NpsInfo(Integer.parseInt(st.nextToken())));
            } else if (s.equalsIgnoreCase("tbhits")) {
                r.add(new TbHitsInfo(Integer.parseInt(st.nextToken())));
            } else if (s.equalsIgnoreCase("cpuload")) {
                r.add(new CpuLoadInfo(Integer.parseInt(st.nextToken())));
            } else if (s.equalsIgnoreCase("string")) {
                // Everything after the string keyword is free text, so it is taken whole; the
                // break keeps keyword-like words inside it from being parsed.
                r.add(new StringInfo(st.remainder().trim()));
                break;
            }
        }
        // With no keyword on the line, the result is an empty SearchInfo.
        return r;
    }

}
