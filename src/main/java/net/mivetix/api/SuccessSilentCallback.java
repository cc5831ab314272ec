/*
 * Behaves as ResultSilentCallback does: true on success, null with the exception on failure, and
 * the reply body is never read.
 */
package net.mivetix.api;

import net.mivetix.listener.ApiResponseListener;
import net.mivetix.platform.SilentCallback;

public final class SuccessSilentCallback implements ApiResponseListener {
    final SilentCallback callback;

    public SuccessSilentCallback(SilentCallback callback) {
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
