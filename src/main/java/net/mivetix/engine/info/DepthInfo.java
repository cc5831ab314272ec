/*
 * Holds the integer read after the depth keyword by InfoField.parse.
 */
package net.mivetix.engine.info;

public final class DepthInfo extends InfoField {

    public int depth;

    public DepthInfo(int depth) {
        this.depth = depth;
    }

}
