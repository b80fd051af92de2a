/*
 * Only onAdClosed exists here; the library class has further callbacks.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdListener, which is not served. InterstitialAd calls onAdClosed
 * once a shown ad is closed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
