/*
 * Holds the state for loading icons: a cache, a list of requests, a Handler, and a loader thread
 * built around DrawableLoader, which is created here but not started. It also keeps the icon
 * TypedArray obtained from R.array.activity_000_icons. The context and the array are held only
 * weakly.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
    final IconCache cache;
    WeakReference contextRef = null;
    final Handler handler = new Handler();
    final ArrayList<IconRequest> iconDrawables;
    private int iconArrayResId = 0;
    final DrawableLoader loaderRunnable = new DrawableLoader(this);
    Thread loaderThread = new Thread(this.loaderRunnable);
    WeakReference typedArrayRef = null;

    IconLoader(IconCache iconCache, Context context) {
        cache = iconCache;
        iconDrawables = new ArrayList<IconRequest>();
        iconArrayResId = R.array.activity_000_icons;
        contextRef = new WeakReference(context);
        Resources resources = context.getResources();
        if (resources != null) {
            // The array is obtained only when resources exist; otherwise typedArrayRef stays null
            // and recycleTypedArray does nothing.
            typedArrayRef = new WeakReference(resources.obtainTypedArray(R.array.activity_000_icons));
        }
    }

    public final void recycleTypedArray() {
        if (typedArrayRef != null) {
            TypedArray currentTypedArray = (TypedArray) typedArrayRef.get();
            if (currentTypedArray != null) {
                currentTypedArray.recycle();
            }
        }
    }

    public final void reloadIcons(Resources resources) {
        // The old array is recycled before a replacement is obtained from the given resources;
        // with null resources, no new array is obtained.
        recycleTypedArray();
        if (resources != null) {
            typedArrayRef = new WeakReference(resources.obtainTypedArray(iconArrayResId));
        }
    }
}
