/*
 * Option subclass that adds nothing to the inherited name and default value.
 */
package net.mivetix.engine.option;

public final class ButtonOption extends Option {
}
