/*
 * Callback that receives a drawable once it has been loaded.
 */
package com.mivorio.dev378700.app452438;

import android.graphics.drawable.Drawable;

public interface DrawableTarget {
    void onDrawableReady(Drawable drawable);
}
