/*
 * Drives a blink on Audio58713's blinkingView. Each run applies blinkOn, visible when true and
 * invisible when false, then flips it. Scheduling the next run is left to the caller.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class VisibilityToggler implements Runnable {

    final Audio58713 audio;

    VisibilityToggler(final Audio58713 audio) {
        this.audio = audio;
    }

    // Alternates the view between visible and invisible on each run
    @Override
    public final void run() {
        // With no view, blinkOn is not flipped either.
        if (this.audio.blinkingView != null) {
            if (this.audio.blinkOn ==
                true) {
                this.audio.blinkingView.setVisibility(View.VISIBLE);
            } else {
                this.audio.blinkingView.setVisibility(View.INVISIBLE);
            }
            this.audio.blinkOn = !this.audio.blinkOn;
        }
    }
}
