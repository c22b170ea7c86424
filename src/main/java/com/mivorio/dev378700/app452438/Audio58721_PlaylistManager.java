/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome with a broadcast whose action names the result. LOAD reads a stored
 * playlist through PlaylistStore and drops it if it is older than a maximum age; otherwise it
 * becomes the static currentPlaylist. EXPAND rebuilds currentPlaylist with PlaylistExpander from
 * four string-array resources, replaces currentPlaylist with the result and can then save it. SAVE
 * writes currentPlaylist to a named file. Every status change goes through setStatus, which keeps
 * it in a field and in shared preferences, so the static helpers can read it with only a context.
 * CANCEL is handled in onStartCommand on the main thread, where it flags the running store and
 * expander so that work still under way in onHandleIntent can stop.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 */
public class Audio58721_PlaylistManager extends IntentService {

    /**
     * Status of the Playlist Manager Service
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Store manager, created on demand
     */
    private volatile PlaylistStore storage;
    /**
     * Playlist expander, created on demand
     */
    private volatile PlaylistExpander expander;
    /**
     * Whether the service has been cancelled
     */
    private volatile boolean cancelled;

    /**
     * The name of the Shared Preferences
     */
    private static final String SHARED_PREFERENCES_NAME = "com.mivorio.dev378700.app452438.Audio58721.PlaylistManager";
    /**
     * The name of the key that holds the playlist manager status
     */
    private static final String STATUS_KEY = "STATUS";
    /**
     * The current (i.e. most recently loaded or expanded) playlist
     */
    private static Playlist currentPlaylist;

    /**
     * Return the current (i.e. most recently loaded or expanded) playlist
     *
     * @return current playlist
     */
    /*package*/
    static Playlist getCurrentPlaylist() {
        // The field is static, so every instance of this service shares it; it stays null until a
        // load or expand succeeds or setCurrentPlaylist is called.
        return currentPlaylist;
    }

    /**
     * Set the current playlist
     *
     * @param playlist current playlist
     */
    /*package*/
    static void setCurrentPlaylist(Playlist playlist) {
        // Sets the playlist that EXPAND takes as its input and that SAVE writes out.
        currentPlaylist = playlist;
    }

    /**
     * Returns the stored playlist only when the load finishes without cancel or error and the file
     * is fresh; otherwise it returns null, with the reason left in status (STALE, NOT_FOUND or
     * ERROR_LOADING). If the store reports cancel or error without throwing, status is not touched
     * and stays LOADING when called from onHandleIntent.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist pl = null;
        // Initialise in case of error
        storage = new PlaylistStore();

        // The store is put in the storage field before load runs, so a CANCEL in onStartCommand or
        // onDestroy can mark this same store cancelled mid-load.
        if (storage != null) {
            try {
                // Get the current date and time
                long timestampNow = System.currentTimeMillis();

                storage.load(this, filename);

                // Only use the playlist if loading was neither cancelled nor failed
                if (!storage.isCancelled() && !storage.hasError()) {

                    // Calculate the age
                    long timestampFile = storage.timestamp;
                    // Age counts from the moment before the load started. For example, a file
                    // stamped 90,000,000 ms before then has an age of 90,000,000.
                    long age = timestampNow - timestampFile;
                    // With the default maximum of 86,400,000 ms, that 90,000,000 ms file is STALE.
                    // A negative age, from a timestamp in the future, is also STALE. A
                    // maxAgeMillis of zero or less turns the check off and accepts any file.
                    if ((maxAgeMillis > 0) && ((age < 0) || (age > maxAgeMillis))) {
                        // The playlist is too old
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // The playlist is fresh - instantiate it
                        pl = storage.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file gets its own status, distinct from the ERROR_LOADING used for
                // every other IOException.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    /**
     * Read the Playlist Manager Status
     *
     * @return Playlist Manager Status
     */
    /*package*/
    static PlaylistStatus readStatus(ContextWrapper context) {
        // Default
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // This static helper has no instance field, so it reads the persisted copy that setStatus
        // writes under the same preferences name.
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, MODE_PRIVATE
        );
        if (sp != null) {
            // Without the key, the result stays UNKNOWN. A stored string that is not a
            // PlaylistStatus constant name makes valueOf throw IllegalArgumentException.
            if (sp.contains(STATUS_KEY)) {
                // Read the status from the preferences
                status = PlaylistStatus.valueOf(sp.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * Set the Playlist Manager Status and persist it
     *
     * @param status Playlist manager Status
     */
    private void setStatus(PlaylistStatus status) {
        // The field is set first because broadcastError and the NOT_LOADED broadcast read it to
        // fill their STATUS extra.
        this.status = status;

        // And save it in the preferences
        SharedPreferences sp = getSharedPreferences(
                SHARED_PREFERENCES_NAME, MODE_PRIVATE
        );
        if (sp != null) {
            SharedPreferences.Editor spe = sp.edit();
            if (spe != null) {
                spe.putString(STATUS_KEY, status.name());
                // commit() stores the value synchronously before returning, so a readStatus call
                // made after setStatus returns sees the new status.
                spe.commit();
            }
        }
    }

    /**
     * Store the playlist
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, ends in ERROR_SAVING with an error
        // broadcast; that broadcast carries the filename only when it is not null.
        if (playlist != null) {
            if ((filename != null) && (!"".equals(filename)))  {

                // Set the status so any observers can read it
                setStatus(PlaylistStatus.SAVING);

                // Save the playlist for reuse
                storage = new PlaylistStore(playlist);
                // This store replaces the storage field, and status is SAVING while it writes, so
                // onDestroy leaves it uncancelled.
                if (storage != null) {
                    try {
                        storage.save(this, filename);
                        // SAVED is persisted before the broadcast, so a receiver that calls
                        // readStatus sees it.
                        setStatus(PlaylistStatus.SAVED);

                        // Broadcast a message
                        Intent i = new Intent();
                        i.setAction("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.broadcast.PLAYLIST_SAVED");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(i);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write leaves status at ERROR_SAVING, and the error broadcast
                        // then reports that status with the filename.
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        // Broadcast a message
                        broadcastError(filename, null);
                    }
                }

            } else {
                setStatus(PlaylistStatus.ERROR_SAVING);
                // Broadcast a message
                broadcastError(filename, null);
            }

        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            // Broadcast a message
            broadcastError(filename, null);

        }
    }


    /**
     * Whether the persisted status says a playlist is being expanded
     *
     * @param context Context
     */
    /*package*/
    static boolean isExpanding(ContextWrapper context) {
        // This reflects the last persisted setStatus, not a check of running work: a status left
        // at EXPANDING keeps this true until the next setStatus.
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /*package*/
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        // Reports true for either of the two persisted states, read once from preferences.
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /*package*/
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        // Same single read as above, checking for SAVING or EXPANDING instead.
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    public Audio58721_PlaylistManager() {
        // The name given to IntentService names its worker thread.
        super("Audio58721_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The store is left alone while status is SAVING, so a write under way can finish. The
     * expander is cancelled whenever it is pending or running, whatever the status.
     */
    @Override
    public void onDestroy() {
        // Cancel storage on destruction, but not while saving
        if (status != PlaylistStatus.SAVING) {
            if (storage != null &&
                    (storage.isPending() || storage.isRunning())) {
                // The store is cancelled by writing its state field directly.
                storage.state = TaskState.CANCELLED;
            }
        }
        if (expander != null &&
                (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Playlist background task Handler. The Playlist Manager Service is
     * started to
     * 1. Load a playlist from storage
     * 2. Save a playlist to storage
     * 3. Expand a playlist from its resource string arrays into a full
     * playlist
     * 4. Cancel any current background tasks
     *
     * @param intent Intent containing the user's command
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread, one intent at a time, after onStartCommand has queued it; a
        // null intent does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            Intent i;
            if ("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is persisted before the filename is checked, so observers see it even
                // for a request rejected a moment later.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                // When the extra is absent, the maximum age is 86,400,000 ms, which is 24 hours.
                final long maxAgeMillis = intent.getLongExtra(
                        "com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L
                );
                final Playlist pl;
                if (filename != null && !"".equals(filename)) {
                    pl = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation outranks the load result: even a fresh playlist is dropped and
                    // CANCELLED_LOADING is reported. The expander check also covers an expander
                    // left over from an earlier EXPAND request.
                    if (cancelled ||
                            (storage != null && storage.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        // Broadcast a message
                        broadcastError(filename, null);
                    } else if (pl == null) {
                        // A null result without cancellation sends NOT_LOADED, whose STATUS extra
                        // says why (STALE, NOT_FOUND, ERROR_LOADING, or LOADING when the store
                        // flagged an error without throwing).
                        i = new Intent();
                        i.setAction("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
                        i.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(i);
                    } else {
                        if (pl != null) {
                            i = new Intent();
                            i.setAction("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist becomes current before the broadcast is sent, so a
                            // receiver calling getCurrentPlaylist gets it.
                            currentPlaylist = pl;
                            i.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(i);
                        }
                    }
                } else {
                    // If the filename's not valid, notify the fragment with an error
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // Broadcast a message
                    broadcastError(filename, null);
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // The input is whatever LOAD or an earlier EXPAND left in currentPlaylist. With
                // none, the request ends in ERROR_EXPANDING with an error broadcast that has
                // neither filename nor id.
                final Playlist compactPlaylist =
                        Audio58721_PlaylistManager.getCurrentPlaylist();
                if (compactPlaylist != null) {
                    final String currentPlaylistId = compactPlaylist.getId();
                    // A resource id missing from the intent defaults to 0. getStringArray cannot
                    // resolve 0 and throws Resources.NotFoundException, which nothing here
                    // catches.
                    final int filesResId =
                            intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titleResId =
                            intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionResId =
                            intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypeResId =
                            intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    // Filename to save to after expansion
                    final String filenameExpanded =
                            intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                    // Save after expansion if requested and the filename isn't empty
                    final boolean mustSaveAfterExpanding =
                            (!"".equals(filenameExpanded) &&
                                    intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    final Playlist playlist;
                    // Only CANCEL in onStartCommand sets cancelled, and nothing in this class
                    // clears it, so once it is set every later EXPAND handled by this instance
                    // ends here.
                    if (cancelled) {
                        playlist = null;

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // Broadcast a message
                        broadcastError(null, compactPlaylist.getId());
                    } else if (compactPlaylist != null) {
                        // Load the original resource strings used to create the compact playlist
                        final Resources resources = getResources();
                        if (resources != null) {
                            // The expander goes in the field before expand() runs, so a CANCEL
                            // arriving meanwhile can reach it through onStartCommand or onDestroy.
                            expander = new PlaylistExpander(
                                    compactPlaylist.getId(),
                                    compactPlaylist.getName()
                            );
                            if (expander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titleResId);
                                final String[] descriptions = resources.getStringArray(descriptionResId);
                                final String[] trackTypes = resources.getStringArray(trackTypeResId);

                                // Track indices, repeat mode, shuffle mode and current track are
                                // copied from the compact playlist, and the four resource arrays
                                // are passed in as loaded.
                                playlist = expander
                                        .setTrackIndices(compactPlaylist.getTrackIndices())
                                        .setRepeatMode(compactPlaylist.getRepeatMode())
                                        .setShuffleMode(compactPlaylist.getShuffleMode())
                                        .setCurrentTrack(compactPlaylist.getCurrentTrack())
                                        .setResources(
                                                files,
                                                titles,
                                                descriptions,
                                                trackTypes
                                        )
                                        .expand();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }

                    // Only the early cancelled branch sets CANCELLED_EXPANDING before this point,
                    // so this check stops a second error broadcast for the same cancel.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // Cancellation before building the expander was already reported
                    } else if (expander != null && expander.isCancelled()) {
                        // Expansion was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // Broadcast a message
                        broadcastError(null, currentPlaylistId);
                    } else {
                        // A null result without cancellation is reported as ERROR_EXPANDING with
                        // the compact playlist's id.
                        if (playlist != null) {

                            setStatus(PlaylistStatus.EXPANDED);

                            if (playlist != null) {
                                i = new Intent();
                                i.setAction("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                // The expanded playlist replaces the compact one, so a later SAVE
                                // writes the expanded form and a later EXPAND starts from it.
                                currentPlaylist = playlist;
                                i.putExtra(
                                        "com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID",
                                        playlist.getId()
                                );
                                sendBroadcast(i);
                            }
                            // Saving moves status on to SAVING and then SAVED or ERROR_SAVING, so
                            // the final persisted status is not EXPANDED. A null filename passes
                            // the earlier check, since only an empty one is excluded, and
                            // savePlaylist then reports ERROR_SAVING.
                            if (mustSaveAfterExpanding) {
                                savePlaylist(playlist, filenameExpanded);
                            }

                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            // Broadcast a message
                            broadcastError(null, currentPlaylistId);
                        }
                    }
                } else {
                    // Unable to expand playlist
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // Broadcast a message
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.action.SAVE".equals(action)) {
                // SAVE always writes currentPlaylist, which may be null; savePlaylist turns a null
                // playlist into ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = getCurrentPlaylist();
                final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, filename);
            } else if ("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.action.CANCEL".equals(action)) {
                // Done in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so CANCEL acts at once even while
     * onHandleIntent is busy with an earlier intent. The CANCEL intent is still passed to super
     * and queued, and later reaches the empty branch in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                cancelled = true;
                if (storage != null) {
                    storage.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Asks the service to stop, which leads to onDestroy; there the store and expander
                // are checked again.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The STATUS extra reads the status field, so callers must call setStatus before this; the
     * filename and id are added only when not null.
     */
    private void broadcastError(String filename, String currentPlaylistId) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev378700.app452438.Audio58721.PlaylistManager.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            i.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
        }
        if (currentPlaylistId != null) {
            i.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", currentPlaylistId);
        }
        sendBroadcast(i);
    }
}
