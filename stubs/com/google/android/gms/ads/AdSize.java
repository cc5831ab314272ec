/*
 * Stand-in for the Google Mobile Ads SDK (not served): a plain stand-in that shows no ads.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
