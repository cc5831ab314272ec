package net.mivetix.model;

/**
 * Model class representing boolean true/false value.
 */
public enum Flag {
    /**
     * Values "1" and "0" are the text sent for options such as ignoreColors.
     */
    Yes("1"),
    No("0");

    public String value;

    Flag(String value) {
	this.value = value;
    }
}
