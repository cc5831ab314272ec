/*
 * Stand-in for the Google Mobile Ads SDK (not served): a plain stand-in that shows no ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
