/*
 * Callback whose onSuccess does nothing unless overridden.
 */
package net.mivetix.platform;

public abstract class SuccessCallback<T>
{
	public void onSuccess(final T obj)
	{
	}
}
