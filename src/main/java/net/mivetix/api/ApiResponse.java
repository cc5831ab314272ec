/*
 * Parses a server reply into a JsonMap and classifies it, reading "http_code" for the 401, 900,
 * 910 and 920 checks and "result" equal to "ok" for success.
 */
package net.mivetix.api;

import lib.json.data.JsonMap;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class ApiResponse {
    /**
     * Package-private; GameApi.sendRequest reads it first. It stays false for an unparsable reply,
     * a missing or non-"ok" result, and any 401 or 900 reply even when result is "ok".
     */
    boolean success;
    public JsonMap body;

    public ApiResponse(String response) {
        // A body that fails to parse is replaced by an empty map instead of throwing.
        try {
            this.body = (JsonMap) new JSONParser().parse(response, JsonMap.FACTORY);
        } catch (ParseException __) {
            this.body = new JsonMap();
        }
        // success is only read when no reconnect or update is required
        boolean proceed = !isUnauthorized()
                && !isServiceUnavailable();
        if (proceed)
            this.success = this.body.getString("result", "error").equals("ok");
    }

    /**
     * getInt failing on a missing or non-integer http_code is caught, so each of these checks
     * answers false instead of throwing.
     */
    public final boolean isUnauthorized() {
        try {
            if (this.body.getInt("http_code") == 401) return true;
        } catch (Exception __) {
        }
        return false;
    }

    public final boolean isUserDatabaseFull() {
        try {
            if (this.body.getInt("http_code") == 910) return true;
        } catch (Exception __) {
        }
        return false;
    }

    public final boolean isUserGameFull() {
        try {
            if (this.body.getInt("http_code") == 920) return true;
        } catch (Exception __) {
        }
        return false;
    }

    public final boolean isServiceUnavailable() {
        try {
            if (this.body.getInt("http_code") == 900) return true;
        } catch (Exception __) {
        }
        return false;
    }
}
