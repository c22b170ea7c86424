/*
 * Holds one MediaPlayerWrapper in a final, package-visible field.
 */
package com.mivorio.dev378700.app452438;

public final class PlayerHolder {
    final MediaPlayerWrapper player;

    public PlayerHolder(MediaPlayerWrapper player) {
        this.player = player;
    }
}
