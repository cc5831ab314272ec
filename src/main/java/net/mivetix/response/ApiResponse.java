package net.mivetix.response;

import lib.json.data.JsonMap;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Base class for responses; parses the raw JSON body into an object.
 */
public abstract class ApiResponse {
    protected JsonMap json;

    public ApiResponse(String rawData) {
	try {
	    // If parsing fails, the stack trace is printed and json is an empty object.
	    json = (JsonMap) new JSONParser().parse(rawData, JsonMap.FACTORY);
	} catch (ParseException e) {
	    e.printStackTrace();
	    json = new JsonMap();
	}
    }
}
