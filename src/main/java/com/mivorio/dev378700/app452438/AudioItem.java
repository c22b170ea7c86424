package com.mivorio.dev378700.app452438;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * All text fields start as empty strings rather than null, and items starts as an empty list.
 */
final class AudioItem implements Parcelable {
    String author;
    String description;
    List items;
    final Playlist owner;
    String title;
    String url;

    /**
     * The album, or for a podcast episode the title of its feed.
     */
    String album = "";

    String year = "";

    TrackType type = TrackType.LOCAL;

    /**
     * Rebuilds an AudioItem from a Parcel; its owner is not parcelled and stays null.
     */
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem(null, parcel);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem(Playlist audioPlaylist) {
        owner = audioPlaylist;
        title = "";
        author = "";
        url = "";
        description = "";
        items = new ArrayList();
    }

    /**
     * The byte argument is ignored; it only gives package code access to the private constructor.
     */
    AudioItem(Playlist audioPlaylist, byte b) {
        this(audioPlaylist);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    AudioItem(Playlist playlist, Parcel in) {
        this(playlist);
        type = TrackType.valueOf(in.readString());
        url = in.readString();
        title = in.readString();
        author = in.readString();
        album = in.readString();
        year = in.readString();
        description = in.readString();
    }

    /**
     * An item that is no track: it matches no item of a playlist.
     */
    static AudioItem empty() {
        return new AudioItem(null);
    }

    /**
     * True when both are the same track: the same object, or the same type, URL and text.
     */
    static boolean isSameItem(AudioItem a, AudioItem b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.type == b.type && a.url.equals(b.url) && a.title.equals(b.title)
                && a.author.equals(b.author) && a.album.equals(b.album) && a.year.equals(b.year)
                && a.description.equals(b.description);
    }

    /**
     * For a LOCAL track the file name in the playlist's asset folder, otherwise the URL.
     */
    String getUrl() {
        return url;
    }

    String getTitle() {
        return title;
    }

    String getArtist() {
        return author;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }

    String getDescription() {
        return description;
    }

    TrackType getSource() {
        return type;
    }

    /**
     * A bundled clip, played from the playlist's asset folder.
     */
    boolean isLocal() {
        return type == TrackType.LOCAL;
    }

    /**
     * Only a file by URL can be downloaded into the cache.
     */
    boolean isDownloadable() {
        return type == TrackType.REMOTE;
    }

    /**
     * Whether the URL is worth showing or sharing: a bundled clip's URL is only its file name.
     */
    boolean hasUrl() {
        return type != TrackType.LOCAL && url.length() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type.name());
        out.writeString(url);
        out.writeString(title);
        out.writeString(author);
        out.writeString(album);
        out.writeString(year);
        out.writeString(description);
    }
}
