/*
 * Callback with the same onResult shape; SILENT is a shared instance that ignores every result.
 */
package net.mivetix.platform;

public abstract class SilentCallback<T>
{
	public abstract void onResult(final T obj, final Exception e);
	public static final SilentCallback SILENT = new SilentCallback()
	{
		@Override public final void onResult(final Object obj, final Exception e)
		{
		}
	};
}
