/*
 * Holds an ordered list of AudioItems, a current index and the play and repeat settings, and moves
 * through them. Shuffling keeps a permutation in order. indexAt and positionOf translate between
 * positions in the play order and item indexes. They use the permutation only in SHUFFLE mode and
 * only when its length matches the item count, so a stale or missing permutation quietly falls
 * back to list order. advance and previous move currentIndex through that mapping. writeToParcel
 * and the Parcel constructor must write and read the fields in the same sequence.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen's list of tracks with its current track, play order, repeat mode and the playback
 * state last seen in the service. Built by {@link PlaylistExpander}, saved by
 * {@link PlaylistStore}, handed to the service and across processes as a Parcel.
 */
public final class Playlist implements Parcelable {
    /**
     * The asset folder that holds the bundled (LOCAL) tracks.
     */
    private static final String FOLDER = "audio";

    /**
     * Android looks up this static CREATOR field by name when it rebuilds a Playlist from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new PlaylistCreator();

    final String id;
    final String title;
    String owner = "";
    ExpandMode expandMode = ExpandMode.AUTOMATIC;
    PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
    PlaybackState playbackState = PlaybackState.Stopped;
    /**
     * -1 means there is no current track; getItem and getCurrentItem return null for it.
     */
    int currentIndex = -1;
    final List<AudioItem> items = new ArrayList<AudioItem>();

    /**
     * The shuffled order: item indexes, each once. Empty until the first shuffle.
     */
    int[] order = new int[0];

    Playlist(String id, String title) {
        // A null id or title becomes an empty string, so the equals call in isSamePlaylist never
        // receives null from this side.
        this.id = (id != null) ? id : "";
        this.title = (title != null) ? title : "";
    }

    /**
     * The byte argument is ignored; it marks the Parcel constructor that PlaylistCreator calls.
     */
    Playlist(Parcel in, byte b) {
        // Reads in exactly the order writeToParcel writes: id, title, owner, the four enum names,
        // the current index, the order array, then an item count followed by that many items.
        this(in.readString(), in.readString());
        owner = in.readString();
        // valueOf throws IllegalArgumentException if a parcelled name is not a constant of the
        // enum.
        expandMode = ExpandMode.valueOf(in.readString());
        playOrder = PlayOrder.valueOf(in.readString());
        repeatMode = RepeatMode.valueOf(in.readString());
        playbackState = PlaybackState.valueOf(in.readString());
        currentIndex = in.readInt();
        // This array's length may differ from the item count, in which case shuffled() ignores it
        // and the list order applies.
        order = in.createIntArray();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Each AudioItem reads its own fields from the same Parcel, right after the count, and
            // is tied to this playlist.
            items.add(new AudioItem(this, in));
        }
    }

    /**
     * True when the types array names a podcast feed with a URL in the files array: such a
     * playlist is built by its playlist manager, off the main thread, and saved.
     */
    static boolean isExpandable(Context context, int typesResId, int filesResId) {
        Resources res = context.getResources();
        String[] types = res.getStringArray(typesResId);
        String[] files = res.getStringArray(filesResId);
        // The loop stops at the shorter of the two arrays, so extra entries in either one are
        // ignored.
        for (int i = 0; i < types.length && i < files.length; i++) {
            // valueOf throws if an entry is not a TrackType name. A podcast entry with an empty
            // URL does not count as expandable.
            if (TrackType.valueOf(types[i]) == TrackType.PODCAST && files[i].length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the screens before they compare playlists. A Playlist keeps no state shared
     * between instances, so there is nothing to clear.
     */
    static void clearState() {
    }

    String getId() {
        return id;
    }

    String getTitle() {
        return title;
    }

    /**
     * The class name of the screen that built the playlist.
     */
    String getOwner() {
        return owner;
    }

    String getFolder() {
        return FOLDER;
    }

    ExpandMode getExpandMode() {
        return expandMode;
    }

    PlayOrder getPlayOrder() {
        return playOrder;
    }

    void setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    PlaybackState getPlayerState() {
        return playbackState;
    }

    void setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    int size() {
        return items.size();
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /**
     * The item at index, or null when the index is out of range.
     */
    AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    String getUrlAt(int index) {
        AudioItem item = getItem(index);
        return (item != null) ? item.getUrl() : null;
    }

    /**
     * -1 when there is no current track.
     */
    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        currentIndex = index;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    boolean isCurrentTrack(int index) {
        // The -1 test stops "no track" from matching when both the index and currentIndex are -1.
        return index != -1 && index == currentIndex;
    }

    /**
     * The index of the first item that is the same track (AudioItem.isSameItem), or -1.
     */
    int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (AudioItem.isSameItem(items.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the first item with this URL, or -1.
     */
    int indexOfUri(String url) {
        for (int i = 0; i < items.size(); i++) {
            // This is a linear scan, so with duplicate URLs the first match wins.
            if (items.get(i).getUrl().equals(url)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The same logical playlist: the same id, whatever its tracks and state.
     */
    boolean isSamePlaylist(Playlist other) {
        return other != null && id.equals(other.id);
    }

    /**
     * The same Playlist object.
     */
    boolean equalsPlaylist(Playlist other) {
        return this == other;
    }

    /**
     * Makes a new random order with the current track first, so the rest follow it.
     */
    void shuffle() {
        // Collects every index except the current one. For example, with 4 items and current index
        // 2 this gives [0,1,3]; that might shuffle to [3,0,1], and putting 2 in front gives the
        // order [2,3,0,1].
        List<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            if (i != currentIndex) {
                indexes.add(i);
            }
        }
        Collections.shuffle(indexes);
        // With no current track (-1) nothing is put in front, and every index is shuffled.
        if (isValidIndex(currentIndex)) {
            indexes.add(0, currentIndex);
        }
        // The array always ends up with exactly items.size() entries, which is the length that
        // shuffled() checks for.
        order = new int[indexes.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = indexes.get(i);
        }
    }

    /**
     * Moves to the next track in the play order. At the end of the list it wraps round under
     * RepeatMode.ALL_TRACKS; otherwise a track that ended leaves no current track (-1) and a
     * MANUAL advance stays on the last track. A track that ended is kept under ONE_TRACK.
     */
    void advance(PlaylistAdvanceReason reason) {
        if (items.isEmpty()) {
            return;
        }
        // ONE_TRACK keeps only a valid current track, and only when that track has ended; a MANUAL
        // advance under ONE_TRACK moves on as usual.
        if (reason == PlaylistAdvanceReason.END_OF_TRACK && repeatMode == RepeatMode.ONE_TRACK
                && isValidIndex(currentIndex)) {
            return;
        }
        // Works in play-order positions. For example, with the order [2,3,0,1] and current index
        // 0, the position is 2, the next position is 3, and currentIndex becomes 1.
        int position = positionOf(currentIndex);
        if (position == -1) {
            // With no current track, or one missing from the order, playback starts at the first
            // position of the play order.
            currentIndex = indexAt(0);
        } else if (position + 1 < items.size()) {
            currentIndex = indexAt(position + 1);
        } else if (repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = indexAt(0);
        } else if (reason == PlaylistAdvanceReason.END_OF_TRACK) {
            currentIndex = -1;
        }
    }

    /**
     * Moves to the previous track in the play order; from the first it wraps round to the last
     * under RepeatMode.ALL_TRACKS and otherwise stays.
     */
    void previous() {
        if (items.isEmpty()) {
            return;
        }
        int position = positionOf(currentIndex);
        if (position == -1) {
            currentIndex = indexAt(0);
        } else if (position > 0) {
            currentIndex = indexAt(position - 1);
        } else if (repeatMode == RepeatMode.ALL_TRACKS) {
            // Wraps round to the last position; with the order [2,3,0,1] that is item 1.
            currentIndex = indexAt(items.size() - 1);
        }
    }

    /**
     * The item index at a position of the play order.
     */
    private int indexAt(int position) {
        // Positions passed in are always within 0 to size-1. That range is valid for order because
        // shuffled() requires its length to equal the item count.
        return shuffled() ? order[position] : position;
    }

    /**
     * The position of an item index in the play order, or -1.
     */
    private int positionOf(int index) {
        if (!isValidIndex(index)) {
            return -1;
        }
        if (!shuffled()) {
            // In list order, a track's position is its own index.
            return index;
        }
        for (int i = 0; i < order.length; i++) {
            if (order[i] == index) {
                return i;
            }
        }
        // Reached only when the order array lacks this index, for example one restored from a file
        // or a Parcel. advance and previous then restart at position 0.
        return -1;
    }

    /**
     * The shuffled order applies once shuffle() has made one for the current items.
     */
    private boolean shuffled() {
        // Adding or removing items without shuffling again makes the two lengths differ, so
        // navigation goes back to list order until shuffle() runs.
        return playOrder == PlayOrder.SHUFFLE && order.length == items.size();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match the Parcel constructor exactly; any mismatch misreads
        // every field that follows it.
        out.writeString(id);
        out.writeString(title);
        out.writeString(owner);
        out.writeString(expandMode.name());
        out.writeString(playOrder.name());
        out.writeString(repeatMode.name());
        out.writeString(playbackState.name());
        out.writeInt(currentIndex);
        out.writeIntArray(order);
        out.writeInt(items.size());
        for (AudioItem item : items) {
            item.writeToParcel(out, flags);
        }
    }
}
