package net.melsatia;

import net.cloud.client.Response;

/**
 * A general purpose result callback that can be used by any class that needs to post
 * results together with the response they came with.
 *
 * @param <T> The type of result object returned to the caller
 */
public interface ResultCallback<T> {
    /**
     * Receives the result paired with the response that carried it.
     */
    void onResult(T result, Response response);
}
