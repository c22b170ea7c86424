/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not on Maven
 * Central and is not rebuilt here. It never has an ad to show (no fill).
 */
package com.google.android.gms.ads;

/**
 * Receives an ad's events: when it has loaded, when it failed to load (with the error code), and
 * when it was closed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
