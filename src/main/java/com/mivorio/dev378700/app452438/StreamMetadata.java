/*
 * Immutable value holding the numbers read from a stream's status page and the current song; one
 * shared EMPTY instance stands for a status that could not be read, and isOnline derives from the
 * status number.
 */
package com.mivorio.dev378700.app452438;

/**
 * A live stream's status as its SHOUTCAST server reports it on the status page /7.html: listeners,
 * stream status, bitrate and the song playing.
 */
public final class StreamMetadata {

    /**
     * All zeros with an empty title; its status 0 makes isOnline false, the same as for a down
     * stream, so only comparing with empty() tells an unread status from an offline one.
     */
    private static final StreamMetadata EMPTY = new StreamMetadata(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    /**
     * The arguments come in the order of the fields on the status page.
     */
    StreamMetadata(final int currentListeners, final int status, final int peakListeners,
                   final int maxListeners, final int uniqueListeners, final int bitrate,
                   final String songTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    /**
     * The shared instance handed back when the status could not be read; callers compare with ==.
     */
    public static StreamMetadata empty() {
        return EMPTY;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    public int getUniqueListeners() {
        return uniqueListeners;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * The server's stream status: 1 while a source feeds the stream, 0 when it is down.
     */
    public int getStatus() {
        return status;
    }

    public boolean isOnline() {
        // Any non-zero status counts as online, not just 1.
        return status != 0;
    }

}
