/*
 * Carries a freshly loaded drawable to the request's callback. DrawableLoader posts it to the
 * owner's handler, so the callback runs on that handler's thread rather than the loading one.
 */
package com.mivorio.dev378700.app452438;

import android.graphics.drawable.Drawable;

final class LoadedDrawableNotifier implements Runnable {
    final DrawableLoader loader;
    final IconRequest request;
    final Drawable drawable;

    LoadedDrawableNotifier(final DrawableLoader loader, final IconRequest request,
                           final Drawable drawable){
        this.loader = loader;
        this.request = request;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        if (this.request.callback != null) {
            this.request.callback.onDrawableReady(this.drawable);
        }
    }
}
