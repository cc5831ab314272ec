package net.mivetix.api;

import net.mivetix.listener.ApiResponseListener;
import net.mivetix.platform.SilentCallback;

/**
 * Adapts a reply for a SilentCallback: on success it passes body.getString("data"), otherwise null with
 * the exception.
 */
public final class GameDataSilentCallback implements ApiResponseListener {
    final SilentCallback callback;

    public GameDataSilentCallback(SilentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ApiResponse result, Exception exception) {
        if (exception == null)
            callback.onResult(result.body.getString("data"), null);
        else
            callback.onResult(null, exception);
    }
}
