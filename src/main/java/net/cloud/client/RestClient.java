package net.cloud.client;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import net.melsatia.HttpResponseCallback;

/**
 * Sends requests to the game server through Gdx.net. The callback runs on the network thread; a
 * cancelled request calls nothing.
 */
public final class RestClient {
    /** A request to path on the server, carrying body as JSON. */
    public static HttpRequestBuilder requestBuilder(String method, String path, String body) {
        return new HttpRequestBuilder().newRequest().method(method).url(Privacy.config.url(path))
                .header("Content-Type", "application/json").content(body);
    }

    public static Net.HttpRequest send(Net.HttpRequest request, final HttpResponseCallback callback) {
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                callback.onResult(httpResponse, null);
            }

            @Override
            public void failed(Throwable t) {
                callback.onResult(null, new Response(t));
            }

            @Override
            public void cancelled() {
            }
        });
        return request;
    }

    private RestClient() {
    }
}
