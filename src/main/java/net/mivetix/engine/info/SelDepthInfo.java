/*
 * Holds the integer read after the seldepth keyword by InfoField.parse.
 */
package net.mivetix.engine.info;

public final class SelDepthInfo extends InfoField {

    public int selDepth;

    public SelDepthInfo(int selDepth) {
        this.selDepth = selDepth;
    }

}
