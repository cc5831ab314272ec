/*
 * Reduces a reply to a flag for a SilentCallback: true with no error on success, null with the
 * exception on failure; the body is not read.
 */
package net.mivetix.api;

import net.mivetix.listener.ApiResponseListener;
import net.mivetix.platform.SilentCallback;

public final class ResultSilentCallback implements ApiResponseListener {
    final SilentCallback callback;

    public ResultSilentCallback(SilentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ApiResponse result, Exception exception) {
        if (exception == null)
            callback.onResult(true, null);
        else
            callback.onResult(null, exception);
    }
}
