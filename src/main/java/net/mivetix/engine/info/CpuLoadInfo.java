/*
 * Holds the integer read after the cpuload keyword by InfoField.parse.
 */
package net.mivetix.engine.info;

public final class CpuLoadInfo extends InfoField {

    public int load;

    public CpuLoadInfo(int load) {
        this.load = load;
    }

}
