/*
 * Holds the trimmed free text after the string keyword; parse stops there.
 */
package net.mivetix.engine.info;

public final class StringInfo extends InfoField {

    public String text;

    public StringInfo(String text) {
        this.text = text;
    }

}
