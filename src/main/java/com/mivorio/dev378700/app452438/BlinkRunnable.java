/*
 * Toggles the activity's blink view on each run and flips the shared blinkVisible flag, so the
 * next run does the opposite.
 */
package com.mivorio.dev378700.app452438;

final class BlinkRunnable implements Runnable {
    final AudioActivity2 activity;

    BlinkRunnable(AudioActivity2 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void run()
    {
        if (this.activity.blinkView != null) {
            if (this.activity.blinkVisible) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden view keeps its layout
                // space.
                this.activity.blinkView.setVisibility(0);
            } else {
                this.activity.blinkView.setVisibility(4);
            }
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
        return;
    }
}
