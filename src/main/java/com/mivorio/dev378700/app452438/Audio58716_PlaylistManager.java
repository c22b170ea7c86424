package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio58716_PlaylistManager extends IntentService {
    /**
     * Status of the manager for checking what the manager is doing.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set once a cancel request has been received.
     */
    private volatile boolean cancelled;

    /**
     * Helper class for loading and saving a {@link Playlist} in internal storage.
     */
    private volatile PlaylistStore playlistStore;

    /**
     * Helper class for expanding a {@link Playlist} with its tracks from resource arrays.
     */
    private volatile PlaylistExpander expander;

    /**
     * {@link Playlist} currently loaded/expanded into memory by this service.
     */
    private static Playlist currentPlaylist;

    /**
     * Gets current playlist.
     * @return {@link Playlist} that is currently loaded/expanded in memory
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    /**
     * Sets current playlist.
     * @param playlist {@link Playlist} that was loaded/expanded in memory
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Checks if the service is expanding a playlist.
     * @param context      the context in which the service is running
     * @return true if expanding, false otherwise
     */
    static boolean isExpanding(ContextWrapper context) {
        // Reads the persisted status rather than the field, so it works from any component even
        // when no service instance is running.
        return (loadStatus(context) == PlaylistStatus.EXPANDING);
    }
    /**
     * Checks if the service is loading or expanding a playlist.
     * @param context      the context in which the service is running
     * @return true if loading or expanding, false otherwise
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = loadStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }
    /**
     * Checks if the service is saving or expanding a playlist.
     * @param context      the context in which the service is running
     * @return true if saving or expanding, false otherwise
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = loadStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Loads the playlist from a file in internal storage.
     * @param filename      name of the file on the filesystem
     * @param maxAgeMillis  maximum age of the playlist file according to its timestamp
     * @return {@link Playlist} with its audio tracks, or null if it could not be loaded or is too old
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        // Returns null for stale, missing, unreadable, failed or cancelled files. The status set
        // here tells those cases apart for the PLAYLIST_NOT_LOADED broadcast.
        Playlist playlist = null;

        playlistStore = new PlaylistStore();

        if (playlistStore != null) {
            try {
                // The time is taken before the header is read, so time spent reading does not add
                // to the file's age.
                long now = System.currentTimeMillis();

                playlistStore.readHeader(this, filename);

                // On a failed or cancelled header read, status stays LOADING and null is returned.
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    // Check whether the file is not too old
                    long age = now - playlistStore.timestamp;

                    // A maxAgeMillis of zero or less disables the age check. A negative age means
                    // the timestamp lies in the future, which also counts as stale. Example:
                    // maxAgeMillis 86400000 (24 h) with a file written 25 h ago gives STALE.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
                        setStatus(PlaylistStatus.STALE);
                    else {
                        playlist = playlistStore.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                playlist = null;
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                playlist = null;
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Saves the playlist to a file in internal storage and broadcasts the result.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // Any path that doesn't reach a successful write ends in ERROR_SAVING plus an ERROR
        // broadcast, including a null or empty filename or a null playlist. That filename may be
        // null in the broadcast.
        boolean success = false;

        // check whether playlist and filename are valid
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            playlistStore = new PlaylistStore(playlist);

            // check whether playlist and playlist store are valid
            if (playlist != null && playlistStore != null) {
                try {
                    playlistStore.writePlaylist(this, filename);
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (success) {
                    setStatus(PlaylistStatus.SAVED);

                    // Broadcast that playlist was saved
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);
                }
            }
        }
        // This must come after setStatus, because broadcastError reads the status field.
        if (!success) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Reads the status last stored in the shared preferences.
     */
    static PlaylistStatus loadStatus(ContextWrapper context) {
        // Returns UNKNOWN when nothing has been stored yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS" ,PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * Updates the status and stores it in the shared preferences.
     */
    private void setStatus(PlaylistStatus status) {
        // commit() writes synchronously, so a caller polling loadStatus right after sees the new
        // value.
        this.status = status;

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status field, so callers set the status first. A null filename or id is
     * left out of the intent.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
            broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null)
            broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(broadcastIntent);
    }

    public Audio58716_PlaylistManager() {
        // The name is used for the worker thread.
        super("Audio58716_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store that is writing is left alone while SAVING, so a save in progress is not
        // interrupted by shutdown.
        if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
            playlistStore.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist playlist;
        String filename;

        if (intent != null) {
            final String action = intent.getAction();

            if ("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                // The default maximum age is 86400000 ms, which is 24 hours.
                long maxAgeMillis = intent.getLongExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);

                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAgeMillis);

                    // The cancel flag is set on the main thread by onStartCommand while this runs
                    // on the worker thread, so it is checked after the load returns.
                    if (cancelled || (playlistStore != null && playlistStore.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        // Broadcast that playlist was loaded successfully
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
                        broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Expanding works on whatever playlist the last LOAD or EXPAND left in memory.
                playlist = currentPlaylist;
                String currentPlaylistId = null;

                if (playlist != null) {
                    // The id is captured before building, so error broadcasts carry the id the
                    // expansion started from.
                    currentPlaylistId = playlist.getId();

                    // An absent extra leaves an id of 0, which getStringArray rejects with
                    // Resources.NotFoundException.
                    int filesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID" ,0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                    // A null filename passes this test. savePlaylist then rejects it and
                    // broadcasts ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(filename)
                            && intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    // Once set, cancelled is never cleared, so this instance rejects every later
                    // request until it is destroyed.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        playlist = null;
                    } else if (playlist != null) {
                        Resources res = getResources();

                        if (res != null) {
                            expander = new PlaylistExpander(playlist.getId(), playlist.getUrl());

                            if (expander != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);

                                playlist = expander
                                        .setTitle(playlist.getTitle())
                                        .setAuthor(playlist.getAuthor())
                                        .setDescription(playlist.getDescription())
                                        .setOwner(playlist.getOwner())
                                        .setTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }

                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // Cancellation before building the expander was already reported
                    } else if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // Broadcast that playlist was expanded successfully
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // The save runs only after EXPANDED is set and broadcast, so listeners see
                        // the expand result first.
                        if (saveAfterExpanding)
                            savePlaylist(playlist, filename);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, filename);
            } else if ("com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.action.CANCEL".equals(action)) {
                // does nothing
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before queuing, so a cancel reaches the store and expander
        // while the worker is still busy. The queued CANCEL intent itself does nothing in
        // onHandleIntent.
        if (intent != null && "com.mivorio.dev378700.app452438.Audio58716.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;

            if (playlistStore != null)
                playlistStore.state = TaskState.CANCELLED;
            if (expander != null)
                expander.cancel();

            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
