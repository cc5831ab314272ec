package net.mivetix.engine.info;

/**
 * Holds the integer read after the multipv keyword by InfoField.parse.
 */
public final class MultiPvInfo extends InfoField {

    public int index;

    public MultiPvInfo(int index) {
        this.index = index;
    }

}
