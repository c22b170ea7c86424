/*
 * Follows one ad with two flags: loading runs from load until the listener reports the load
 * finished, and showing runs from show until the ad is dismissed. Tasks given to runWhenClosed
 * while an ad shows wait in a list that onAdDismissed empties.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one interstitial: asks the ad SDK for one, shows it when the app moves on from a screen,
 * and runs what waits for it once it is closed.
 */
final class InterstitialAdController extends InterstitialHelperBase {
    InterstitialAd interstitialAd;
    boolean loading;
    boolean showing;
    private final List<Runnable> waiting = new ArrayList<Runnable>();

    /**
     * Asks for an interstitial unless one is loaded or on its way.
     */
    void load(Context context) {
        // Both checks keep it to one request at a time; nothing in this class clears
        // interstitialAd.
        if (interstitialAd == null && !loading) {
            loading = true;
            // The ad gets the application context, so it holds no reference to the activity that
            // asked for it.
            interstitialAd = new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdListener(new InterstitialAdListener(this));
            interstitialAd.loadAd();
        }
    }

    /**
     * Shows the interstitial if one has loaded.
     */
    void show(Context context) {
        if (interstitialAd != null && !loading && interstitialAd.isLoaded()) {
            showing = true;
            adContext = context.getApplicationContext();
            interstitialAd.show();
        }
    }

    /**
     * Runs the task at once, or, while an interstitial shows, once it is closed.
     */
    void runWhenClosed(Runnable task) {
        if (showing) {
            waiting.add(task);
        } else {
            task.run();
        }
    }

    void onLoadFinished() {
        loading = false;
    }

    /**
     * Nothing waits on a load, and the listener has dropped the ad: the next screen asks again.
     */
    void onLoadFailed() {
    }

    void onAdDismissed() {
        showing = false;
        // The list is copied and cleared before any task runs, so a task that calls runWhenClosed
        // again runs at once instead of changing the list while it is looped over.
        List<Runnable> tasks = new ArrayList<Runnable>(waiting);
        waiting.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
