package net.mivetix.engine.info;

/**
 * Evaluation from the score keyword: cp in centipawns or mate in moves, and whether the engine
 * sent it as a lower or upper bound.
 */
public final class ScoreInfo extends InfoField {

    public int cp;
    public int mate;
    public boolean lowerBound;
    public boolean upperBound;

    public ScoreInfo(int cp, int mate, boolean lowerBound, boolean upperBound) {
        this.cp = cp;
        this.mate = mate;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

}
