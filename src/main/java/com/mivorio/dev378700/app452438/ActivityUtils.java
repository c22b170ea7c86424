/*
 * Gates ad animations on the screen still being active: a finishing screen gets none.
 */
package com.mivorio.dev378700.app452438;

import android.app.Activity;

/**
 * Checks on a screen before an ad is animated on it.
 */
final class ActivityUtils {
    /**
     * An animation is worth starting only on a screen that is not finishing.
     */
    static boolean isAnimationAllowed(Activity activity) {
        return !activity.isFinishing();
    }
}
