/*
 * Holds the integer read after the time keyword, with no unit conversion.
 */
package net.mivetix.engine.info;

public final class TimeInfo extends InfoField {

    public int time;

    public TimeInfo(int time) {
        this.time = time;
    }

}
