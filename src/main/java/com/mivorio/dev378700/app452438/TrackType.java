/*
 * Four track kinds as a plain enum; isLive is the one check it offers, and only LIVE answers true.
 */
package com.mivorio.dev378700.app452438;

/**
 * The type of a track, as named in a screen's track types array: a clip bundled in the
 * playlist's asset folder (LOCAL), an audio file by URL (REMOTE), a live stream by URL (LIVE), or
 * a podcast feed by URL (PODCAST), which the playlist expander reads and replaces by its episodes.
 */
enum TrackType {
    LOCAL, REMOTE, LIVE, PODCAST;

    /**
     * A live stream has no end and no fixed length, so it can be neither cached nor set as a
     * ringtone.
     */
    boolean isLive() {
        return this == LIVE;
    }
}
