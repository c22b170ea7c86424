/*
 * Immutable holder of six tag strings, with one shared instance for files whose tags could not be
 * read; fields are set once in the constructor and never change.
 */
package com.mivorio.dev378700.app452438;

/**
 * The tags read from an audio file by MetadataTask and MetadataTask2. A tag the file lacks is
 * null.
 */
public final class TrackInfo {

    /**
     * All six fields null, the same as a file lacking every tag, so a caller can tell it apart
     * only by identity with empty().
     */
    private static final TrackInfo EMPTY = new TrackInfo(null, null, null, null, null, null);

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String duration;
    private final String genre;

    TrackInfo(final String title, final String artist, final String album, final String year,
              final String duration, final String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    /**
     * The shared instance handed back when no tags could be read.
     */
    public static TrackInfo empty() {
        return EMPTY;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }

}
