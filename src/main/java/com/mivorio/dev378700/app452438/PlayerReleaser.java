/*
 * Runnable that releases a MediaPlayer on whatever thread runs it; the wrapper uses it for players
 * still preparing.
 */
package com.mivorio.dev378700.app452438;

import android.media.MediaPlayer;

final class PlayerReleaser implements Runnable {
    private MediaPlayer player;

    PlayerReleaser(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
