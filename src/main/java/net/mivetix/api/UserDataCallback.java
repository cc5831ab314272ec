package net.mivetix.api;

import net.mivetix.listener.ApiResponseListener;
import net.mivetix.platform.ResultCallback;

/**
 * On success, passes only body.getString("data") to the callback; on failure, passes null with the
 * exception.
 */
public final class UserDataCallback implements ApiResponseListener {
    final ResultCallback callback;

    public UserDataCallback(ResultCallback callback) {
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
