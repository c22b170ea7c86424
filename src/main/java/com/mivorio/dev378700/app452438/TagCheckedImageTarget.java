/*
 * Sets a loaded drawable on an ImageView only while the view's tag still equals the expected
 * Integer. If the view has since been tagged for something else, or the view has been collected,
 * the drawable is dropped.
 */
package com.mivorio.dev378700.app452438;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class TagCheckedImageTarget implements DrawableTarget {
    private final int tagId;
    private final SoftReference viewRef;

    public TagCheckedImageTarget(ImageView image, int tag) {
        viewRef = new SoftReference(image);
        tagId = tag;
    }

    @Override
    public final void onDrawableReady(Drawable drawable) {
        ImageView image = (ImageView) viewRef.get();
        if (image != null) {
            Object tagObj = image.getTag();
            if (tagObj != null && (tagObj instanceof Integer)) {
                // The tag is cleared before the image is set, so a second delivery with the same
                // tag is ignored.
                if (((Integer) tagObj).intValue() == tagId) {
                    image.setTag(null);
                    image.setImageDrawable(drawable);
                }
            }
        }
    }
}
