/*
 * Option that adds integer min and max bounds to name and default.
 */
package net.mivetix.engine.option;

public final class SpinOption extends Option {

    public int min;
    public int max;

}
