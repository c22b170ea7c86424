/*
 * Implements IconCache on top of a Picasso LruCache of bitmaps, keyed by the resource id as a
 * decimal string. Drawables are stored as bitmaps and come back as new BitmapDrawables built with
 * the context's resources.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruIconCache implements IconCache {
    private WeakReference contextRef = null;
    private final LruCache lruCache;

    public LruIconCache(Context context) {
        lruCache = new LruCache(context);
        contextRef = new WeakReference(context);
    }

    @Override
    public final Drawable getIcon(int resId) {
        Drawable drawable = null;
        Bitmap bitmap = this.lruCache.get(Integer.toString(resId));
        Resources resources = null;
        if (this.contextRef != null) {
            Context context = (Context) this.contextRef.get();
            if (context != null) {
                resources = context.getResources();
            }
        }
        // Returns null when the bitmap is missing or the context has been collected, because a
        // BitmapDrawable is made only with resources.
        if (bitmap != null && resources != null) {
            drawable = new BitmapDrawable(resources, bitmap);
        }
        return drawable;
    }

    @Override
    public final void putIcon(int resId, Drawable drawable) {
        Bitmap bitmap;
        int w = 1;
        // A bitmap drawable is stored as it is; any other drawable is drawn onto a new ARGB_8888
        // bitmap.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int drawableWidth = drawable.getIntrinsicWidth();
            // A size of 0 or less becomes 1, so a drawable without an intrinsic size, such as a
            // color reporting -1 by -1, yields a 1 by 1 bitmap.
            if (drawableWidth <= 0) {
                drawableWidth = 1;
            }
            int drawableHeight = drawable.getIntrinsicHeight();
            if (drawableHeight > 0) {
                w = drawableHeight;
            }
            bitmap = Bitmap.createBitmap(drawableWidth, w, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        if (bitmap != null) {
            this.lruCache.set(Integer.toString(resId), bitmap);
        }
    }

    @Override
    public final boolean containsIcon(int resId) {
        // Checks only the bitmap, so this can be true while getIcon returns null for lack of
        // resources.
        return this.lruCache.get(Integer.toString(resId)) != null;
    }
}
