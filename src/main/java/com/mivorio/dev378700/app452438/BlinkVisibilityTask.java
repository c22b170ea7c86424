/*
 * Toggles the current-time view between visible and invisible on each run, then flips blinkVisible
 * so the next run shows the opposite state; a null view is left alone.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class BlinkVisibilityTask implements Runnable {
    final Audio58723 activity;

    BlinkVisibilityTask(Audio58723 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.blinkVisible) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
