/*
 * Posted to the owner's handler when a requested icon is already cached. On run it reads the icon
 * from the cache again and passes it to the request's callback, but only when both the callback
 * and the drawable are non-null.
 */
package com.mivorio.dev378700.app452438;

import android.graphics.drawable.Drawable;

final class CachedDrawableNotifier implements Runnable {
    final DrawableLoader loader;
    final IconRequest request;

    CachedDrawableNotifier(final DrawableLoader loader, final IconRequest request){
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {
        if (this.request.callback != null) {
            final Drawable cachedDrawable = this.loader.owner.cache.getIcon(this.request.iconResId);
            if (cachedDrawable != null) {
                this.request.callback.onDrawableReady(cachedDrawable);
            }
        }
    }
}
