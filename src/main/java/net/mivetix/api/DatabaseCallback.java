package net.mivetix.api;

import net.mivetix.listener.ApiResponseListener;
import net.mivetix.pgn.GameDatabase;
import net.mivetix.platform.SilentCallback;

/**
 * Unlike the data callbacks, this wraps the whole ApiResponse in a GameDatabase instead of reading
 * body.getString("data").
 */
public final class DatabaseCallback implements ApiResponseListener {
    final SilentCallback callback;

    public DatabaseCallback(SilentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ApiResponse result, Exception exception) {
        if (exception == null) {
            callback.onResult(new GameDatabase(result), null);
        } else {
            callback.onResult(null, exception);
        }
    }
}
