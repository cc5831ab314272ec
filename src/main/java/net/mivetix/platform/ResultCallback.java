/*
 * Callback for an asynchronous result, given as a value or as an exception.
 */
package net.mivetix.platform;

public interface ResultCallback<T>
{
	void onResult(final T obj, final Exception e);
}
