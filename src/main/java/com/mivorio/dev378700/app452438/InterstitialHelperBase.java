/*
 * Keeps static fields shared by every interstitial, so only one interruption of the app's audio is
 * recorded at a time. restoreAudio clears only the interrupted flag; audioPaused, pausedAudioItem
 * and adContext stay set for the closing code to read.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;

/**
 * What the app's interstitials share: the app's audio as an interstitial left it, so that it can
 * be given back once the interstitial is closed (the closing listener resumes a paused track with
 * AudioService's PLAY_IF_PAUSED).
 */
abstract class InterstitialHelperBase {
    /**
     * The context of the interstitial that shows; audio is resumed through it.
     */
    static Context adContext;

    /**
     * The interstitial interrupted the app's audio.
     */
    static boolean audioInterrupted;

    /**
     * The app's audio was paused for the interstitial.
     */
    static boolean audioPaused;

    /**
     * The track that was paused for the interstitial, if one was.
     */
    static AudioItem pausedAudioItem;

    /**
     * Ends the interruption once the interstitial is closed; the paused track itself is resumed
     * by the caller.
     */
    static void restoreAudio(Context context) {
        audioInterrupted = false;
    }
}
