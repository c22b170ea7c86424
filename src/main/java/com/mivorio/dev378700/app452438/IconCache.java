/*
 * Cache of icon drawables, keyed by an int resource id.
 */
package com.mivorio.dev378700.app452438;

import android.graphics.drawable.Drawable;

public interface IconCache {
    boolean containsIcon(int i);

    Drawable getIcon(int i);

    void putIcon(int i, Drawable drawable);
}
