/*
 * Names the two directions in which a banner slides out.
 */
package com.mivorio.dev378700.app452438;

/**
 * The way a banner added to a view group slides out after a while: down or up.
 */
public enum AdBannerListener {
    DOWN,
    UP
}
