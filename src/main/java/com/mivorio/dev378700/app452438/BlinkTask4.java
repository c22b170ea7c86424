/*
 * Each run applies blinkVisible to the blink view and then inverts the flag, so successive runs
 * alternate visible and invisible; with no view set, nothing changes, the flag included.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

/**
 * BlinkTask4 - Blink animation task.
 */
final class BlinkTask4 implements Runnable {
    final Audio58738 audio;

    BlinkTask4(Audio58738 parent) {
        audio = parent;
    }

    @Override
    public final void run() {
        if (audio.blinkView != null) {
            if (audio.blinkVisible) {
                audio.blinkView.setVisibility(View.VISIBLE);
            } else {
                audio.blinkView.setVisibility(View.INVISIBLE);
            }
            audio.blinkVisible = !audio.blinkVisible;
        }
    }
}
