package net.cloud.client;

import com.badlogic.gdx.Net;

import lib.json.data.JsonMap;
import net.melsatia.HttpResponseCallback;

/**
 * Sends an app action to the server's "api" path with the app id and the current session. The
 * reply is the server's envelope ({result, http_code, data}) for the caller to read.
 */
public final class ApiClient {
    /** @return the request, which Gdx.net.cancelHttpRequest cancels */
    public static Net.HttpRequest send(String action, String data, HttpResponseCallback callback) {
        JsonMap request = new JsonMap();
        request.put("action", action);
        request.put("data", data);
        request.put("appId", Privacy.config.appId);
        request.put("session", AccountService.session());
        return RestClient.send(RestClient.requestBuilder("POST", "api", JsonMap.toJson(request)).build(), callback);
    }

    private ApiClient() {
    }
}
