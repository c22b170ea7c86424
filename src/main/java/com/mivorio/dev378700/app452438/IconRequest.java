/*
 * A pending icon load: the resource id to load, the target that receives the drawable, and its
 * IconLoader.
 */
package com.mivorio.dev378700.app452438;

final class IconRequest {
    public DrawableTarget callback;
    public int iconResId;
    final IconLoader owner;

    private IconRequest(IconLoader iconLoader) {
        owner = iconLoader;
    }

    IconRequest(IconLoader iconLoader, byte b) {
        this(iconLoader);
    }
}
