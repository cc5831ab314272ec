/*
 * Holds one shared instance each of three purchase-flow exceptions, plus quadratic ease-out and
 * ease-in curves from libGDX Interpolation.
 */
package net.mivetix.util;

import com.badlogic.gdx.math.Interpolation;

public final class SharedConstants
{
    public static final Exception cancelledException = new Exception("Cancelled");
    public static final Exception purchaseFailedException = new Exception("Purchase failed");
    public static final Exception billingInProgressException = new Exception("Another billing transition is still in progress");

	public static final Interpolation easeOut = Interpolation.pow2Out;
	public static final Interpolation easeIn = Interpolation.pow2In;
}
