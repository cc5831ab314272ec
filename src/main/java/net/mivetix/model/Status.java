/*
 * Response status parsed from text: only "ok", in any letter case, gives Ok; all other text gives
 * Error.
 */
package net.mivetix.model;

/**
 * Enumerate response status
 */
public enum Status {
    Ok("ok"),
    Error("error");

    private String value;

    Status(String value) {
	this.value = value;
    }

    /**
     * A null argument throws NullPointerException from toLowerCase.
     */
    public static Status fromString(String txt) {
	return (txt.toLowerCase().equals("ok"))? Status.Ok : Status.Error;
    }
}
