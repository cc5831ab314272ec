package net.mivetix.response;

import b.a.a.c;
import b.a.a.a.a_2;
import b.a.a.a.b_2;

/**
 * Base class for responses; parses the raw JSON body into an object.
 */
public abstract class ApiResponse {
    protected c json;

    public ApiResponse(String rawData) {
	try {
	    // If parsing fails, the stack trace is printed and json stays null.
	    json = (c) new a_2().a(rawData);
	} catch (b_2 e) {
	    e.printStackTrace();
	}
    }
}
