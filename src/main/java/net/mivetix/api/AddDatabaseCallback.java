package net.mivetix.api;

import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.listener.ApiResponseListener;
import net.mivetix.platform.SilentCallback;

/**
 * On success, records an analytics event and then passes body.getString("data"). A failure skips the event
 * and passes null with the exception.
 */
public final class AddDatabaseCallback implements ApiResponseListener {
    final SilentCallback callback;

    public AddDatabaseCallback(SilentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ApiResponse result, Exception exception) {
        if (exception == null) {
            AnalyticsTracker.sendEvent("User|Add database", null, -1);
            callback.onResult(result.body.getString("data"), null);
        } else {
            callback.onResult(null, exception);
        }
    }
}
