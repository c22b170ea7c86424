/*
 * Acts only when the animation ends; the start and repeat callbacks do nothing.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the ad view once its slide-out animation ends.
 */
final class ViewHidingListener implements Animation.AnimationListener {
    private final View view;

    ViewHidingListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view no longer takes space in the layout.
        view.setVisibility(View.GONE);
    }
}
