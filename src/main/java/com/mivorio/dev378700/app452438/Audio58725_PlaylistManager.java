/*
 * Carries out playlist requests in order on one IntentService worker thread and announces every
 * result by broadcast. Loading opens a PlaylistStore, compares its timestamp with an allowed age,
 * and on success stores the playlist in the static currentPlaylist. Expanding builds a copy of
 * that playlist with tracks from four string-array resources and may save it immediately, while
 * saving writes currentPlaylist to a named file. Status flows through setStatus into a field and
 * into shared preferences, which the static query methods read. Cancel requests are handled on the
 * main thread in onStartCommand and reach the worker through volatile fields.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio58725_PlaylistManager extends IntentService {
    public static final String ACTION_BASE = "com.mivorio.dev378700.app452438.Audio58725.PlaylistManager.action.";
    public static final String ACTION_CANCEL = ACTION_BASE + "CANCEL";
    public static final String ACTION_EXPAND = ACTION_BASE + "EXPAND";
    public static final String ACTION_LOAD = ACTION_BASE + "LOAD";
    public static final String ACTION_SAVE = ACTION_BASE + "SAVE";

    /**
     * Shared by all instances and every branch; only a successful load or expand, or
     * setCurrentPlaylist, changes it, and both expand and save depend on it being set first.
     */
    private static Playlist currentPlaylist = null;
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * These extra keys carry no per-class prefix and are the same strings as in
     * Audio58724_PlaylistManager, while the action, broadcast and preference names here are
     * distinct.
     */
    public static final String EXTRA_BASE = "com.mivorio.dev378700.app452438.PlaylistManager.extra.";

    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_BASE + "DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILENAME = EXTRA_BASE + "FILENAME";
    public static final String EXTRA_FILES_RES_ID = EXTRA_BASE + "FILES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_BASE + "MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_BASE + "PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_BASE + "SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = EXTRA_BASE + "STATUS";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_BASE + "TITLES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_BASE + "TRACK_TYPES_RES_ID";

    public static final String BROADCAST_BASE = "com.mivorio.dev378700.app452438.Audio58725.PlaylistManager.broadcast.";
    public static final String MSG_PLAYLIST_LOADED = BROADCAST_BASE + "PLAYLIST_LOADED";
    public static final String MSG_PLAYLIST_NOT_LOADED = BROADCAST_BASE + "PLAYLIST_NOT_LOADED";
    public static final String MSG_PLAYLIST_EXPANDED = BROADCAST_BASE + "PLAYLIST_EXPANDED";
    public static final String MSG_PLAYLIST_SAVED = BROADCAST_BASE + "PLAYLIST_SAVED";
    /**
     * Sent for a cancelled or invalid load, a cancelled or failed expand, and a failed save; the
     * status extra tells these apart.
     */
    public static final String MSG_ERROR = BROADCAST_BASE + "ERROR";

    public static final String PREFS_NAME = "com.mivorio.dev378700.app452438.Audio58725.PlaylistManager";
    /**
     * Used by setStatus to write the enum name and by readStatus to read it.
     */
    public static final String PREFS_KEY_STATUS = "STATUS";

    /**
     * Written on the main thread by a cancel request and checked on the worker thread; volatile
     * makes that write visible to the worker.
     */
    private volatile boolean cancelled;

    /**
     * Held in fields so a cancel request or onDestroy can reach whichever task the worker is
     * running.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile PlaylistStore storage;

    /**
     * Gives back the stored playlist only if the store opened without cancellation or failure and
     * is no older than maxAge, and null in every other case. The cause is left in status as STALE,
     * NOT_FOUND or ERROR_LOADING, or stays LOADING if the store was cancelled or failed.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist newPlaylist = null;
        // Published before open, so onStartCommand can mark it cancelled while it is opening.
        storage = new PlaylistStore();
        if (storage != null) {
            try {
                // Recorded before opening, so the time spent opening is not counted in the age.
                long starttime = System.currentTimeMillis();
                storage.open(this, filename);
                if (!storage.isCancelled() && !storage.isFailed()) {
                    // Example: with maxAge 3,600,000 ms (one hour), a timestamp 600,000 ms before
                    // starttime gives FRESH and the playlist is read, while one 7,200,000 ms
                    // before gives STALE. A future timestamp gives a negative age and is stale
                    // unless maxAge is zero or less.
                    long age = starttime - storage.timestamp;
                    // A non-positive maximum age means the stored playlist never goes stale
                    if ((maxAge <= 0) || ((age >= 0) && (age <= maxAge))) {
                        newPlaylist = storage.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return newPlaylist;
    }

    /**
     * Lets any context learn the last persisted status without reaching the service itself,
     * falling back to UNKNOWN when the key is absent. valueOf throws IllegalArgumentException if
     * the stored text matches no PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status;
        SharedPreferences prefs;
        status = PlaylistStatus.UNKNOWN;
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
        if ( (prefs != null) && prefs.contains(PREFS_KEY_STATUS) ) {
            String defaultStatusName = PlaylistStatus.UNKNOWN.name();
            String s = prefs.getString(PREFS_KEY_STATUS, defaultStatusName);
            status = PlaylistStatus.valueOf(s);
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Rejects a null playlist or a null or empty filename, and reports ERROR_SAVING for those
     * cases and for an IOException from save. On success it ends with SAVED and
     * MSG_PLAYLIST_SAVED.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces any load store in the field; onDestroy does not cancel it while status is
            // SAVING.
            storage = new PlaylistStore(playlist);
            if (storage != null) {
                try {
                    storage.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    // Broadcast the fact that the playlist has been saved
                    Intent intent = new Intent();
                    intent.setAction(MSG_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }

        // broadcastError reads the status field, so the status must be set before the call.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Keeps the field for this instance's broadcasts and persists the name for readStatus; commit
     * blocks until the preference is written, so queries after this call see the new value.
     */
    private void setStatus(PlaylistStatus s) {
        status = s;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREFS_KEY_STATUS, s.name());
                editor.commit();
            }
        }
    }

    /**
     * A null filename or playlist id drops the matching extra; the status extra is always
     * included.
     */
    private void broadcastError(String filename, String playlistId) {
        // Broadcast the fact that an error occurred in loading, expanding or saving the playlist
        Intent intent = new Intent();
        intent.setAction(MSG_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)  intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(intent);
    }

    /**
     * Answers from shared preferences alone, so it and the two helpers below report the last
     * status written by any instance of this class.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ( status == PlaylistStatus.EXPANDING );
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ( ( status == PlaylistStatus.LOADING) || ( status == PlaylistStatus.EXPANDING ) );
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ( ( status == PlaylistStatus.SAVING) || ( status == PlaylistStatus.EXPANDING) );
    }

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public Audio58725_PlaylistManager() {
        super("Audio58725_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While saving, the store is left to finish; otherwise a pending or running store is
        // marked cancelled as the service shuts down.
        if ( (status != PlaylistStatus.SAVING) && (storage != null) ) {
            if ( (storage.isPending()) || (storage.isRunning()) ) {
                storage.state = TaskState.CANCELLED;
            }
        }

        // A pending or running expander is stopped through its cancel method.
        if ( (expander != null) ) {
            if ( (expander.isPending()) || (expander.isRunning()) ) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    /**
     * Called on the worker thread for each queued intent in turn, so the branches below never run
     * concurrently within this instance; onStartCommand can still change the cancel flag and the
     * tasks meanwhile.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                Playlist playlist = null;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra the limit is one day (86,400,000 ms); zero or a negative value
                // means any stored playlist is accepted.
                long maxage = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                if ( (filename != null) && !"".equals(filename) ) {
                    playlist = loadPlaylist(filename, maxage);
                    // Checked before the result, so a cancelled load is reported as
                    // CANCELLED_LOADING even when a playlist was returned.
                    if (cancelled || ((storage != null) && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {
                        // Broadcast the fact that the playlist has been loaded
                        if (playlist != null) {
                            Intent intent1 = new Intent();
                            intent1.setAction(MSG_PLAYLIST_LOADED);
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // Published before the broadcast, so receivers reading
                            // getCurrentPlaylist see the loaded playlist.
                            currentPlaylist = playlist;
                            intent1.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(intent1);
                        }
                    }
                    else {
                        // Broadcast the fact that the playlist couldn't be loaded
                        Intent intent1 = new Intent();
                        intent1.setAction(MSG_PLAYLIST_NOT_LOADED);
                        intent1.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status left by loadPlaylist tells receivers why nothing was loaded.
                        intent1.putExtra(EXTRA_STATUS, status.name());
                        intent1.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(intent1);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist newPlaylist = null;
                // Copied to a local once, so a later setCurrentPlaylist does not change which
                // playlist this branch expands.
                Playlist oldPlaylist = currentPlaylist;
                if (oldPlaylist != null) {
                    String oldPlaylistId = oldPlaylist.getId();
                    // Resource ids of the string arrays for files, titles, descriptions and track
                    // types, each 0 when its extra is absent.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving after expansion needs both the flag and a filename other than the
                    // empty string.
                    boolean saveIt = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // If a cancel arrived before this intent ran, nothing is built and the
                    // cancellation is reported with the old id.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError( (String) null, oldPlaylist.getId());
                    }
                    else if (oldPlaylist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // The new expander is stored in the field before building, so a cancel
                            // during building reaches it; the chain carries over the old id, name,
                            // title, description, image and category and adds the resource tracks.
                            expander = new PlaylistExpander(oldPlaylist.getId(), oldPlaylist.getName());
                            if (expander != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                newPlaylist = expander.setTitle(oldPlaylist.getTitle())
                                                      .setDescription(oldPlaylist.getDescription())
                                                      .setImage(oldPlaylist.getImage())
                                                      .setCategory(oldPlaylist.getCategory())
                                                      .addTracks(files, titles, descriptions, trackTypes)
                                                      .build();
                            }
                        }
                    }

                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // Cancellation before building the expander was already reported
                    } else if ((expander != null) && expander.isCancelled()) {
                        // The expander was cancelled while building.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError( (String) null, oldPlaylistId);
                    }
                    else if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // Broadcast the fact that the playlist has been expanded
                        if (newPlaylist != null) {
                            Intent intent1 = new Intent();
                            intent1.setAction(MSG_PLAYLIST_EXPANDED);
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before broadcasting, so the saved playlist and any later request
                            // both use the expanded version.
                            currentPlaylist = newPlaylist;
                            intent1.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.getId());
                            sendBroadcast(intent1);
                        }
                        // Runs on this thread before the next intent, moving status on to SAVING
                        // and then SAVED or ERROR_SAVING, each with its own broadcast.
                        if (saveIt) {
                            savePlaylist(newPlaylist, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError( (String) null, oldPlaylistId);
                    }
                } else {
                    // There was no current playlist, so the error carries no playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError( (String) null, (String) null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist repeats SAVING for valid input; with no current playlist or no
                // filename it ends in ERROR_SAVING and an error broadcast.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist,
                             intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Nothing to do here
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, so a cancel can stop a task the worker is
     * already running rather than waiting in the queue.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // The flag is raised before the tasks are cancelled, so the worker's checks see
                // the cancel as soon as either task stops.
                cancelled = true;
                if (storage != null) {
                    storage.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }

                // Stopping the service triggers onDestroy; the cancel intent still goes to
                // super.onStartCommand, and onHandleIntent ignores it.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
