/*
 * Saves one Playlist as a JSON object made of a timestamp and a playlist body, and rebuilds it
 * later. Loading takes two steps: load fills timestamp and the parsed body, and getPlaylist must
 * follow a successful load because it reads that body. The volatile state moves through PENDING,
 * RUNNING, FINISHED, FAILED or CANCELLED. The read loop checks it, so a cancel from another thread
 * stops reading early. save writes the same keys that getPlaylist reads, so the two must change
 * together.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a playlist with its timestamp to a private app file as JSON and reads it back: load reads
 * the file and its timestamp, getPlaylist then builds the playlist from it. The state may be set
 * to CANCELLED from another thread while a load runs.
 */
final class PlaylistStore {
    /**
     * Volatile, so a CANCELLED set on another thread is seen by the read loop.
     */
    volatile TaskState state = TaskState.PENDING;

    /**
     * When the file was saved, in milliseconds since the epoch.
     */
    long timestamp;

    private Playlist playlist;
    /**
     * Set only by a successful load and null before it, so getPlaylist must not be called earlier.
     */
    private JSONObject body;

    /**
     * For loading.
     */
    PlaylistStore() {
    }

    /**
     * For saving the playlist.
     */
    PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    boolean hasError() {
        return state == TaskState.FAILED;
    }

    /**
     * Reads the file and its timestamp. Throws FileNotFoundException when there is no file; a
     * cancel leaves the state CANCELLED and nothing read.
     */
    void load(Context context, String filename) throws IOException {
        // A cancel before the start turns load into a no-op, leaving timestamp and body untouched.
        if (state == TaskState.CANCELLED) {
            return;
        }
        state = TaskState.RUNNING;
        try {
            InputStream in = context.openFileInput(filename);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks and stops early when cancelled. The bytes are decoded only
                // once all of them are in, so a multi-byte character split across two chunks is
                // not broken.
                for (int n = in.read(buffer); n != -1 && state != TaskState.CANCELLED; n = in.read(buffer)) {
                    text.write(buffer, 0, n);
                }
            } finally {
                // The stream is closed on every path, including a cancel or a read error.
                in.close();
            }
            if (state == TaskState.CANCELLED) {
                return;
            }
            // The top-level keys are timestamp (a long) and playlist (an object). A missing or
            // mistyped key raises JSONException and so ends in FAILED.
            JSONObject file = new JSONObject(text.toString("UTF-8"));
            timestamp = file.getLong("timestamp");
            body = file.getJSONObject("playlist");
        } catch (JSONException e) {
            state = TaskState.FAILED;
            throw new IOException("Unreadable playlist file " + filename, e);
        } catch (IOException e) {
            // FileNotFoundException is an IOException, so a missing file also leaves the state
            // FAILED before the exception is rethrown.
            state = TaskState.FAILED;
            throw e;
        }
        // A cancel that comes after parsing keeps CANCELLED, even though timestamp and body were
        // already filled.
        if (state != TaskState.CANCELLED) {
            state = TaskState.FINISHED;
        }
    }

    /**
     * The playlist of the file that load read.
     */
    Playlist getPlaylist(Context context) throws IOException {
        try {
            // Every key is required: a missing key or an unknown enum name becomes an IOException.
            Playlist p = new Playlist(body.getString("id"), body.getString("title"));
            p.owner = body.getString("owner");
            p.expandMode = ExpandMode.valueOf(body.getString("expandMode"));
            p.playOrder = PlayOrder.valueOf(body.getString("playOrder"));
            p.repeatMode = RepeatMode.valueOf(body.getString("repeatMode"));
            // currentIndex and order are restored as saved, without being checked against the item
            // count. Playlist falls back to list order if the order's length does not match.
            p.currentIndex = body.getInt("currentIndex");
            JSONArray order = body.getJSONArray("order");
            p.order = new int[order.length()];
            for (int i = 0; i < order.length(); i++) {
                p.order[i] = order.getInt(i);
            }
            JSONArray items = body.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                AudioItem item = new AudioItem(p, (byte) 0);
                item.type = TrackType.valueOf(o.getString("type"));
                item.url = o.getString("url");
                item.title = o.getString("title");
                // The JSON key "artist" holds the item's author field, matching the key that save
                // writes.
                item.author = o.getString("artist");
                item.album = o.getString("album");
                item.year = o.getString("year");
                item.description = o.getString("description");
                p.items.add(item);
            }
            return p;
        } catch (JSONException e) {
            throw new IOException("Unreadable playlist", e);
        } catch (IllegalArgumentException e) {
            // This comes from valueOf when the file holds an unknown enum name.
            throw new IOException("Unreadable playlist", e);
        }
    }

    /**
     * Writes the playlist with the current time as its timestamp, replacing the file. A save is
     * not cancelled, so the file is never left half written by a cancel.
     */
    void save(Context context, String filename) throws IOException {
        // Runs even after a cancel, overwriting CANCELLED.
        state = TaskState.RUNNING;
        try {
            JSONObject p = new JSONObject();
            p.put("id", playlist.id);
            p.put("title", playlist.title);
            p.put("owner", playlist.owner);
            p.put("expandMode", playlist.expandMode.name());
            p.put("playOrder", playlist.playOrder.name());
            p.put("repeatMode", playlist.repeatMode.name());
            // playbackState is not saved, so a loaded playlist starts as Stopped.
            p.put("currentIndex", playlist.currentIndex);
            JSONArray order = new JSONArray();
            for (int index : playlist.order) {
                order.put(index);
            }
            p.put("order", order);
            JSONArray items = new JSONArray();
            for (AudioItem item : playlist.items) {
                JSONObject o = new JSONObject();
                o.put("type", item.type.name());
                o.put("url", item.url);
                o.put("title", item.title);
                o.put("artist", item.author);
                o.put("album", item.album);
                o.put("year", item.year);
                o.put("description", item.description);
                items.put(o);
            }
            p.put("items", items);
            // The same time goes into the file and into timestamp; the field is set only after the
            // write succeeds.
            long now = System.currentTimeMillis();
            JSONObject file = new JSONObject();
            file.put("timestamp", now);
            file.put("playlist", p);
            // The whole JSON is built in memory before the file is opened, so a JSONException
            // leaves the old file untouched.
            OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                // Written as UTF-8, the encoding that load decodes with.
                out.write(file.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            timestamp = now;
        } catch (JSONException e) {
            state = TaskState.FAILED;
            throw new IOException("Cannot write playlist " + filename, e);
        } catch (IOException e) {
            state = TaskState.FAILED;
            throw e;
        }
        state = TaskState.FINISHED;
    }
}
