/*
 * Drains the owning IconLoader's queue of icon requests on whatever thread runs it, and hands each
 * result back through the owner's handler. Requests already in the owner's cache are answered with
 * a CachedDrawableNotifier. Others are read by index from a TypedArray held behind a reference
 * that can return null; the array is rebuilt through reloadIcons when it is gone. A freshly read
 * drawable is cached and then delivered with a LoadedDrawableNotifier.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class DrawableLoader implements Runnable {
    final IconLoader owner;

    DrawableLoader(final IconLoader loader){
        this.owner = loader;
    }

    @Override
    public final void run() {
        // Locking on this loader keeps two runs of the same instance from draining the queue at
        // once; the queue itself is not locked here.
        synchronized (this) {
            while (this.owner.iconDrawables.size() > 0) {
                // Each request is removed before it is handled, so a failed load is dropped rather
                // than retried.
                final IconRequest request = this.owner.iconDrawables.remove(0);
                if (request != null) {
                    if (this.owner.cache.containsIcon(request.iconResId)) {
                        final Drawable d = this.owner.cache.getIcon(request.iconResId);
                        if (d != null) {
                            // continue skips the load. A cache hit whose drawable is null falls
                            // through and is loaded again.
                            this.owner.handler.post(new CachedDrawableNotifier(this, request));
                            continue;
                        }
                    }
                    Context context = null;
                    if (this.owner.contextRef != null) {
                        context = (Context) this.owner.contextRef.get();
                    }
                    TypedArray typedArray = null;
                    if (this.owner.typedArrayRef != null) {
                        typedArray = (TypedArray) this.owner.typedArrayRef.get();
                    }
                    // A cleared array is rebuilt from the context's resources. Without a context
                    // the request is dropped.
                    if (typedArray == null && context != null) {
                        this.owner.reloadIcons(context.getResources());
                        typedArray = null;
                        if (this.owner.typedArrayRef != null) {
                            typedArray = (TypedArray) this.owner.typedArrayRef.get();
                        }
                    }
                    // The index must be non-negative, below the fixed limit and inside the array;
                    // otherwise no callback fires for this request.
                    if (context != null && typedArray != null && request != null &&
                            (request.iconResId >= 0 && request.iconResId < 16777215) &&
                            request.iconResId < typedArray.length()) {
                        try {
                            final Drawable finalDrawable = typedArray.getDrawable(request.iconResId);
                            if (finalDrawable != null) {
                                this.owner.cache.putIcon(request.iconResId, finalDrawable);
                                this.owner.handler.post(new LoadedDrawableNotifier(this, request, finalDrawable));
                            }
                        } catch (Resources.NotFoundException e) {
                        }
                    }
                }
            }
        }
    }
}
