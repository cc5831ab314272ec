/*
 * Single-method callback that is handed an Exception through onError.
 */
package net.melsatia;

public interface ErrorCallback {
    void onError(Exception exception);
}
