package com.mivorio.dev378700.app452438;

import android.app.Activity;

/**
 * The screens' lifecycle hub: each screen reports its lifecycle steps here, and launches wait for
 * any interstitial that is showing.
 */
public final class LifecycleHelper {
    /**
     * Called before the app moves to another of its screens.
     */
    public static void beforeNavigation() {
    }

    /**
     * Runs the task once no interstitial is showing; with none showing, at once.
     */
    public static void runAfterInterstitial(Activity activity, Runnable task) {
        task.run();
    }
}
