/*
 * On each run, shows or hides activity.blinkingView according to blinkVisible and then flips that
 * flag, so repeated runs alternate; nothing happens while the view is null.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class ToggleVisibilityRunnable implements Runnable {
    final Audio58724 activity;

    ToggleVisibilityRunnable(Audio58724 activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.blinkingView != null) {
            if (activity.blinkVisible) {
                activity.blinkingView.setVisibility(View.VISIBLE);
            } else {
                activity.blinkingView.setVisibility(View.INVISIBLE);
            }
            // The flag is flipped after it is applied, so it holds the state the next run will
            // set.
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
