package net.mivetix.api;

import net.mivetix.listener.ColorListener;
import net.mivetix.app.common.callback.ResultCallback;

/**
 * On success, passes only body.g("data") to the callback; on failure, passes null with the
 * exception.
 */
public final class BookDataCallback implements ColorListener {
    final ResultCallback callback;

    public BookDataCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result, Exception exception) {
        ApiResponse apiResponse = (ApiResponse) result;
        if (exception == null)
            callback.onResult(apiResponse.body.g("data"), null);
        else
            callback.onResult(null, exception);
    }
}
