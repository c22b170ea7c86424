/*
 * Each setter stores one tag exactly as given and returns the builder, so calls can be chained.
 * build passes all six tags to TrackInfo in the order title, artist, album, year, duration, genre,
 * with any unset tag as null.
 */
package com.mivorio.dev378700.app452438;

/**
 * Collects the tags a MediaMetadataRetriever extracted, then builds the TrackInfo.
 */
public final class MediaMetadataBuilder {

    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;
    private String genre;

    public MediaMetadataBuilder title(final String title) {
        this.title = title;
        return this;
    }

    public MediaMetadataBuilder artist(final String artist) {
        this.artist = artist;
        return this;
    }

    public MediaMetadataBuilder album(final String album) {
        this.album = album;
        return this;
    }

    public MediaMetadataBuilder year(final String year) {
        this.year = year;
        return this;
    }

    /**
     * The duration is kept as a string and not parsed here, so a malformed value reaches TrackInfo
     * unchanged.
     */
    public MediaMetadataBuilder duration(final String duration) {
        this.duration = duration;
        return this;
    }

    public MediaMetadataBuilder genre(final String genre) {
        this.genre = genre;
        return this;
    }

    public TrackInfo build() {
        return new TrackInfo(title, artist, album, year, duration, genre);
    }

}
