/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not on Maven
 * Central and is not rebuilt here. It never has an ad to show (no fill). The methods keep the
 * SDK's shrunk names that the app's InterstitialAdListener overrides.
 */
package com.google.android.gms.ads;

/**
 * Receives an ad's events: a() when it has loaded, a(int) when it failed to load (with the error
 * code), b() when it was closed.
 */
public abstract class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }
}
