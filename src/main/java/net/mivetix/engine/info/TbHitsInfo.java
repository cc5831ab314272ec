/*
 * Holds the integer read after the tbhits keyword by InfoField.parse.
 */
package net.mivetix.engine.info;

public final class TbHitsInfo extends InfoField {

    public int tbHits;

    public TbHitsInfo(int tbHits) {
        this.tbHits = tbHits;
    }

}
