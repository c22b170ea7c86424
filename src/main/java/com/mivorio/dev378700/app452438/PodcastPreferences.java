/*
 * Reads the chosen PlaybackMode from the app's default shared preferences, where it is kept under
 * its enum name; the class holds only static access and cannot be created.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The preferred way of playing a track: streamed, or downloaded into the cache and then played.
 */
final class PodcastPreferences {
    /** Key of the PlaybackMode name in the app's default shared preferences. */
    private static final String KEY_PLAYBACK_MODE = "playback_mode";

    private PodcastPreferences() {
    }

    /** The stored mode; STREAM when none has been stored. */
    static PlaybackMode getPlaybackMode(final Context context) {
        // A stored string that names no PlaybackMode constant makes valueOf throw
        // IllegalArgumentException; only a missing key falls back to STREAM.
        return PlaybackMode.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_PLAYBACK_MODE, PlaybackMode.STREAM.name()));
    }
}
