/*
 * Each run shows or hides the blink view according to blinkVisible and then flips that flag, so
 * repeated runs alternate the two states; a null view leaves the flag untouched too.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

/**
 * BlinkTaskAlt - Blink animation task.
 */
final class BlinkTaskAlt implements Runnable {
    final Audio58739 audio;

    BlinkTaskAlt(Audio58739 parent) {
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
