/*
 * Keeps the cache state per source URI as CacheItems: progress, CacheState, a cached flag and the
 * local file path. Every change copies the current item into a CacheItemBuilder, sets one field
 * and puts a newly built item back. Only changes of state are reported to the single
 * ServiceListener. The parcel form and the file form each have a writer and a reader whose field
 * orders must stay matched.
 */
package com.mivorio.dev378700.app452438;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache map: one CacheItem per source URI. It goes whole to AudioCacheSaver and comes back
 * whole from AudioCacheLoader, as a parcel in their intents and in a file of its own format. The
 * screens' refresh tasks change it from a background thread, so its methods are synchronized.
 */
public final class AudioCacheMap implements PlaylistExpandTask, Parcelable {
    /** A shared map that holds nothing; AudioCacheService replaces it with a map of its own. */
    static final AudioCacheMap EMPTY_CACHE = new AudioCacheMap();

    /**
     * Reads exactly what writeToParcel writes: the count, then for each entry the URI followed by
     * that item's own parcel data.
     */
    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(final Parcel parcel) {
            AudioCacheMap map = new AudioCacheMap();
            int count = parcel.readInt();
            for (int i = 0; i < count; i++) {
                String uri = parcel.readString();
                map.items.put(uri, new CacheItem(parcel, (byte) 0));
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(final int size) {
            return new AudioCacheMap[size];
        }
    };

    /**
     * LinkedHashMap keeps insertion order, so the file and the parcel list entries in the order
     * they were first added. Replacing an entry keeps its place.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<>();

    /**
     * Only one listener: setListener replaces any earlier one, and null turns reporting off.
     */
    private ServiceListener listener;

    /**
     * Reads a map written by writeTo.
     */
    static AudioCacheMap readFrom(final DataInput in) throws IOException {
        AudioCacheMap map = new AudioCacheMap();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String uri = in.readUTF();
            CacheItemBuilder builder = new CacheItemBuilder();
            builder.index = in.readInt();
            // valueOf needs the exact enum name that writeTo stored, so renaming a CacheState
            // constant makes older files fail to load.
            builder.source = CacheState.valueOf(in.readUTF());
            builder.cached = in.readBoolean();
            // A path stored as empty comes back as the empty string, not null; getPath returns ""
            // for both, so the round trip looks the same to callers.
            builder.key = in.readUTF();
            map.items.put(uri, builder.build());
        }
        return map;
    }

    /**
     * Writes the entries: their count, then for each the URI, resume position, state name, cached
     * flag and path.
     */
    synchronized void writeTo(final DataOutput out) throws IOException {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeInt(item.b);
            out.writeUTF(item.c.name());
            out.writeBoolean(item.d);
            // A null path is written as an empty string because writeUTF cannot take null.
            out.writeUTF(item.e != null ? item.e : "");
        }
    }

    /**
     * The app's own folder on external storage, the one Context.getExternalCacheDir names.
     */
    @Override
    public String getCacheFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.mivorio.dev378700.app452438/cache").getPath();
    }

    @Override
    public synchronized String getPath(final String uri) {
        CacheItem item = items.get(uri);
        // Gives an empty string, never null, for an unknown URI or one without a path; callers
        // such as getTempPath test its length.
        return item != null && item.e != null ? item.e : "";
    }

    /**
     * FileDownloader writes to this path and renames the file to its cache path when it is complete.
     */
    @Override
    public String getTempPath(final String uri) {
        String path = getPath(uri);
        // A stored path P becomes P + TEMP_SUFFIX. No path gives an empty string rather than the
        // bare suffix.
        return path.length() > 0 ? path + FileDownloader.TEMP_SUFFIX : "";
    }

    @Override
    public synchronized CacheItem getItem(final String uri) {
        CacheItem item = items.get(uri);
        // Unknown URIs get CacheItem.empty() rather than null, and nothing is added to the map.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public synchronized void setFlag(final String uri, final boolean value) {
        // Setting any field creates the entry when the URI is new.
        CacheItemBuilder builder = edit(uri);
        builder.cached = value;
        // The flag, path and progress setters bypass put, so they never notify the listener.
        items.put(uri, builder.build());
    }

    @Override
    public synchronized boolean isCached(final String uri) {
        CacheItem item = items.get(uri);
        return item != null && item.d;
    }

    @Override
    public synchronized boolean contains(final String uri) {
        return items.containsKey(uri);
    }

    @Override
    public synchronized void setFilePath(final String uri, final String path) {
        CacheItemBuilder builder = edit(uri);
        builder.key = path;
        items.put(uri, builder.build());
    }

    @Override
    public synchronized void setProgress(final String uri, final int progress) {
        CacheItemBuilder builder = edit(uri);
        builder.index = progress;
        items.put(uri, builder.build());
    }

    @Override
    public synchronized void setProgressStatus(final String uri, final int progress, final CacheState status) {
        CacheItemBuilder builder = edit(uri);
        builder.index = progress;
        // Goes through put so that a change of state is reported, unlike setProgress.
        put(uri, builder, status);
    }

    @Override
    public synchronized CacheState getStatus(final String uri) {
        CacheItem item = items.get(uri);
        return item != null ? item.c : CacheState.NONE;
    }

    @Override
    public synchronized void setStatus(final String uri, final CacheState status) {
        put(uri, edit(uri), status);
    }

    /**
     * The file is named by the MD5 of the URI, so that each URI has its own file, and keeps the
     * extension of the URI's last path segment.
     */
    @Override
    public String createPath(final String uri) {
        // Worked example: for a last segment song.mp3 the dot is at 4 and the extension is .mp3.
        // With no dot, or no path segment at all, the extension is empty.
        String name = Uri.parse(uri).getLastPathSegment();
        int dot = name != null ? name.lastIndexOf('.') : -1;
        String extension = dot >= 0 ? name.substring(dot) : "";
        return new File(getCacheFolder(), md5(uri) + extension).getPath();
    }

    @Override
    public synchronized void setListener(final ServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            parcel.writeString(entry.getKey());
            entry.getValue().writeToParcel(parcel, flags);
        }
    }

    private CacheItemBuilder edit(final String uri) {
        CacheItem item = items.get(uri);
        return item != null ? new CacheItemBuilder(item) : new CacheItemBuilder();
    }

    /**
     * Stores the entry with the new state; the listener hears of it only when the state changed.
     */
    private void put(final String uri, final CacheItemBuilder builder, final CacheState status) {
        // Read before the write so the old state can be compared. A new URI counts as NONE, so
        // setting NONE on it reports nothing.
        CacheState old = getStatus(uri);
        builder.source = status;
        items.put(uri, builder.build());
        if (listener != null && status != old) {
            listener.onStatusChanged(uri, status);
        }
    }

    private static String md5(final String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking with 0xff turns a negative byte into 0–255, so each byte gives exactly
                // two hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform has MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
