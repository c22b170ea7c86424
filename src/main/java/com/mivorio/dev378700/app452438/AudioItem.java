package com.mivorio.dev378700.app452438;

import java.util.ArrayList;
import java.util.List;

/**
 * All text fields start as empty strings rather than null, and items starts as an empty list.
 */
final class AudioItem {
    String author;
    String description;
    List items;
    final AudioPlaylist owner;
    String title;
    String url;

    private AudioItem(AudioPlaylist audioPlaylist) {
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
    AudioItem(AudioPlaylist audioPlaylist, byte b) {
        this(audioPlaylist);
    }
}
