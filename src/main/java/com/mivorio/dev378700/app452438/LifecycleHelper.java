/*
 * Static methods mirror the Activity callbacks: onCreate, onResume and onPause hand the activity
 * to AdFallbackManager, while start, stop, destroy, restart and Back reach it without the
 * activity. All screens share one InterstitialAdController, so an ad loaded when one screen was
 * created can be shown when another navigates.
 */
package com.mivorio.dev378700.app452438;

import android.app.Activity;

/**
 * The screens' lifecycle hub: each screen reports its lifecycle steps here, they go on to the ad
 * networks of AdFallbackManager, and launches wait for any interstitial that is showing.
 */
public final class LifecycleHelper {
    /**
     * Static, so its loading and showing flags span screens: a task queued from one screen still
     * waits for an ad shown from another.
     */
    static final InterstitialAdController interstitial = new InterstitialAdController();

    /**
     * A new screen also asks for an interstitial if none is loaded or on its way.
     */
    public static void onCreate(Activity activity) {
        AdFallbackManager.onActivityCreated(activity);
        interstitial.load(activity);
    }

    /**
     * AdFallbackManager's pass for a start, like the one for a stop, only reads its networks.
     */
    public static void onStart(Activity activity) {
        AdFallbackManager.peekNetworks();
    }

    public static void onResume(Activity activity) {
        AdFallbackManager.onActivityResumed(activity);
    }

    public static void onPause(Activity activity) {
        AdFallbackManager.onActivityPaused(activity);
    }

    public static void onStop(Activity activity) {
        AdFallbackManager.peekNetworksQuietly();
    }

    /**
     * No ad network reacts to a screen's destruction, restart or Back key.
     */
    public static void onDestroy(Activity activity) {
        AdFallbackManager.noOp();
    }

    public static void onRestart() {
        AdFallbackManager.noOp();
    }

    public static void onBackPressed(Activity activity) {
        AdFallbackManager.noOp();
    }

    /**
     * Called before the app moves to another of its screens.
     */
    public static void beforeNavigation() {
    }

    /**
     * Shows a pending (loaded) interstitial, then runs the task once no interstitial is showing;
     * with none showing, at once.
     */
    public static void runAfterInterstitial(Activity activity, Runnable task) {
        // show does nothing unless an ad has loaded and sets showing before returning, so the task
        // that follows waits only for an ad that has just started or was already showing.
        interstitial.show(activity);
        interstitial.runWhenClosed(task);
    }
}
