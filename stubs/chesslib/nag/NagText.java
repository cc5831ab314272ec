/*
 * Stand-in for the outside chess library's NAG texts (not served by any registry): own code written
 * from the callers, with the meanings the PGN standard gives NAGs 0-19.
 */
package chesslib.nag;

public final class NagText {

    private static final String[] SYMBOLS = {null, "!", "?", "!!", "??", "!?", "?!", "\u25a1", null, null,
        "=", null, null, "\u221e", "\u2a72", "\u2a71", "\u00b1", "\u2213", "+-", "-+"};
    private static final String[] DESCRIPTIONS = {"null annotation", "good move", "poor move",
        "very good move", "very poor move", "speculative move", "questionable move", "forced move",
        "singular move", "worst move", "drawish position", "equal chances, quiet position",
        "equal chances, active position", "unclear position", "White has a slight advantage",
        "Black has a slight advantage", "White has a moderate advantage", "Black has a moderate advantage",
        "White has a decisive advantage", "Black has a decisive advantage"};

    private NagText() {
    }

    /** Short glyph, null when the NAG has none. */
    public static String symbol(short nag) {
        return nag >= 0 && nag < SYMBOLS.length ? SYMBOLS[nag] : null;
    }

    public static String description(short nag) {
        return nag >= 0 && nag < DESCRIPTIONS.length ? DESCRIPTIONS[nag] : null;
    }
}
