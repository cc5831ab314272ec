/*
 * Holds the int read after the nps keyword by InfoField.parse.
 */
package net.mivetix.engine.info;

public final class NpsInfo extends InfoField {

    public int nps;

    public NpsInfo(int nps) {
        this.nps = nps;
    }

}
