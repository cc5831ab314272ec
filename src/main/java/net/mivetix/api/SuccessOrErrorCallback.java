/*
 * Like ResultSilentCallback, but reports false with the exception on failure, so the callback
 * always receives a Boolean; the reply is not read.
 */
package net.mivetix.api;

import net.mivetix.listener.ApiResponseListener;
import net.mivetix.platform.SilentCallback;

public final class SuccessOrErrorCallback implements ApiResponseListener {
    final SilentCallback callback;

    public SuccessOrErrorCallback(SilentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ApiResponse object, Exception exception) {
        if (exception == null)
            callback.onResult(true, null);
        else
            callback.onResult(false, exception);
    }
}
