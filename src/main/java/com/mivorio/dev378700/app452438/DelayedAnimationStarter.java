/*
 * Runnable that starts an animation on a view later. It holds the view weakly, so a pending run
 * does not keep the view alive, and it does nothing once the view is gone.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimationStarter implements Runnable {
    private final Animation animation;
    private final WeakReference viewRef;

    public DelayedAnimationStarter(View view, Animation animation) {
        viewRef = new WeakReference(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = (View) viewRef.get();
        Animation anim = animation;
        // 8 is View.GONE, so an INVISIBLE view still gets the animation.
        if (view != null && anim != null && view.getVisibility() != 8) {
            view.startAnimation(anim);
        }
    }
}
