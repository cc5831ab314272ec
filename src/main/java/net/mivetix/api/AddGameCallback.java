package net.mivetix.api;

import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.listener.ApiResponseListener;
import net.mivetix.platform.ResultCallback;

/**
 * On success, records an analytics event and then passes body.getString("data"). A failure skips the event
 * and passes null with the exception.
 */
public final class AddGameCallback implements ApiResponseListener {
    final ResultCallback callback;

    public AddGameCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ApiResponse result, Exception exception) {
        if (exception == null) {
            // A null label and -1 leave out both the label and the value.
            AnalyticsTracker.sendEvent("User|Add game", null, -1);
            callback.onResult(result.body.getString("data"), null);
        } else
            callback.onResult(null, exception);
    }
}
