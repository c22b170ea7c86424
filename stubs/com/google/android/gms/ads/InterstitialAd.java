/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not on Maven
 * Central and is not rebuilt here. It never has an ad to show (no fill): every load fails with
 * ERROR_CODE_NO_FILL and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad: loaded once, shown once.
 */
public class InterstitialAd {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * There is never an ad to fetch: the listener hears of the failure at once.
     */
    public void loadAd() {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        // This is always false here, unlike the real SDK, which reports true once an ad has
        // loaded.
        return false;
    }

    public void show() {
    }
}
