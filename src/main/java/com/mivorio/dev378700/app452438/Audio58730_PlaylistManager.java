/*
 * Runs playlist load, expand and save requests one at a time on a background worker thread and
 * reports each outcome through broadcasts. onHandleIntent dispatches on the intent action. LOAD
 * reads a file through PlaylistStore and checks its age, EXPAND builds a playlist from four
 * string-array resources through PlaylistExpander and can chain into a save, and SAVE writes the
 * current playlist to a file. The resulting playlist is kept in a static field shared by the whole
 * process, while the status is held in a field and also written to private SharedPreferences so
 * other components can read it through the static helpers. A CANCEL intent takes effect in
 * onStartCommand before it queues.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio58730_PlaylistManager extends IntentService {

    // Shared preferences constants
    private static final String SHARED_PREFS_KEY = "com.mivorio.dev378700.app452438.Audio58730.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";

  /**
   * Static, so the playlist outlives this service instance, which IntentService stops once its
   * queue is empty, and is seen by any caller of getCurrentPlaylist or setCurrentPlaylist.
   */
  private static Playlist currentPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy read or cancel these objects on the main
     * thread while onHandleIntent replaces them on the worker thread.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;
    /**
     * In-memory copy of the last status given to setStatus; broadcastError and the NOT_LOADED
     * broadcast read it, so a status must be set before those are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by onStartCommand when CANCEL arrives; nothing in this class resets it, so it stays true
     * for the rest of this instance's life.
     */
    private volatile boolean cancelled;

    public Audio58730_PlaylistManager() {
        super(Audio58730_PlaylistManager.class.getSimpleName());
    }

    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    static boolean isExpanding(ContextWrapper context) {
        return (loadStatus(context)==PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = loadStatus(context);
        return ((status==PlaylistStatus.LOADING) || (status==PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = loadStatus(context);
        return ((status==PlaylistStatus.SAVING) || (status==PlaylistStatus.EXPANDING));
    }

    /**
     * Returns UNKNOWN while the preference has never been written; otherwise turns the stored enum
     * name back into its constant, so it works whether or not the service is running.
     */
    static PlaylistStatus loadStatus(ContextWrapper context) {
        PlaylistStatus defaultVal = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        if (prefs!=null) {
            if (prefs.contains(PREF_STATUS)) {
                return PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, defaultVal.name()));
            }
        }
        return defaultVal;
    }

    /**
     * Sends the ERROR broadcast with the current status name, so callers set the failing status
     * first; file name and playlist id are added only when non-null, so LOAD and SAVE failures
     * carry the file and EXPAND failures the id.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent messageIntent = new Intent();
        messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.broadcast.ERROR");
        messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
        messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
        if (fileName!=null) {
            messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId!=null) {
            messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(messageIntent);
    }

    /**
     * Keeps the new store in the field so a CANCEL can reach it mid-load, and returns the playlist
     * only when the load finished and the data is young enough; otherwise it returns null with the
     * reason in status, except that a cancelled or failed store leaves status as the caller set
     * it.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist loadedPlaylist = null;
        playlistStore = new PlaylistStore();
        if (playlistStore!=null) {
            try {
                long startTime = System.currentTimeMillis();
                playlistStore.load(this, fileName);
                if (!(playlistStore.isCancelled() || playlistStore.isFailed())) {
                    // Example: startTime 1,000,000 and lastUpdated 900,000 give age 100,000 ms,
                    // within the default 86,400,000, so the playlist is FRESH; a lastUpdated after
                    // startTime gives a negative age and STALE, and maxAge of zero or less skips
                    // the check.
                    long age = startTime - playlistStore.lastUpdated;
                    if ((maxAge<=0) || ((age>=0) && (age<=maxAge))) {
                        loadedPlaylist = playlistStore.getPlaylist(this);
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
        return loadedPlaylist;
    }

    private void savePlaylist(Playlist thePlaylist, String fileName) {
        if ((thePlaylist!=null) && ((fileName!=null) && (!"".equals(fileName)))) {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(thePlaylist);
            if (playlistStore!=null) {
                try {
                    playlistStore.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    Intent messageIntent = new Intent();
                    messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
                    sendBroadcast(messageIntent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    static void setCurrentPlaylist(Playlist thePlaylist) {
        currentPlaylist = thePlaylist;
    }

    /**
     * Updates the field and the preference together; commit writes synchronously, so once this
     * returns loadStatus in any component sees the new value.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        if (prefs!=null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor!=null) {
                editor.putString(PREF_STATUS, newStatus.name());
                editor.commit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A store is cancelled by writing its state field directly and an expander through cancel(),
     * and only while pending or running; a store is left alone while status is SAVING.
     */
    @Override
    public void onDestroy() {
        // Don't abandon a save in progress
        if (status!=PlaylistStatus.SAVING) {
            // Make sure the playlist store stops its pending or running work asap
            if ((playlistStore!=null) && ((playlistStore.isPending()) || (playlistStore.isRunning())))
                playlistStore.state = TaskState.CANCELLED;
        }
        // Make sure playlist expander stops expanding asap
        if ((playlistExpander!=null) && ((playlistExpander.isPending()) || (playlistExpander.isRunning())))
            playlistExpander.cancel();

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent!=null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.action.LOAD".
                    equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                // The default maxAge is 86,400,000 ms, one day; zero or less accepts data of any
                // age.
                final long maxAge = intent.getLongExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if ((fileName!=null) && !"".equals(fileName)) {
                    final Playlist loadedPlaylist = loadPlaylist(fileName, maxAge);
                    // Cancellation is tested first, so a stopped load reports CANCELLED_LOADING
                    // even though loadPlaylist returned null; a cancelled expander left over from
                    // an earlier EXPAND request also counts.
                    if ((cancelled) || ((playlistStore!=null) && (playlistStore.isCancelled())) || (
                            (playlistExpander!=null) && (playlistExpander.isCancelled()))) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (loadedPlaylist!=null) {
                        if (loadedPlaylist!=null) {
                            Intent messageIntent = new Intent();
                            messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(loadedPlaylist);
                            messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(messageIntent);
                        }
                    } else {
                        // Reached for a stale, missing, unreadable or failed load; the STATUS
                        // extra tells which, and it is still LOADING when the store failed without
                        // throwing.
                        Intent messageIntent = new Intent();
                        messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
                        messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
                        sendBroadcast(messageIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.action.EXPAND".
                    equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expect the passed extras to have the resource ids of string arrays
                Playlist playlistToExpand = getCurrentPlaylist();
                if (playlistToExpand!=null) {
                    // Captured now because a successful expand replaces the current playlist, and
                    // failure broadcasts must name the playlist that was asked for.
                    final String originalPlaylistId = playlistToExpand.getId();
                    final int fileStringArrayResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titleStringArrayResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionStringArrayResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int typeStringArrayResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    final String expandedFileName = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                    // The save flag is forced off only for an empty name; with no name at all the
                    // flag is still read, and savePlaylist then rejects the null name with
                    // ERROR_SAVING after EXPANDED has been broadcast.
                    final boolean saveAfterExpanding = (("".equals(expandedFileName)) ? false :
                            intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    Playlist expandedPlaylist = null;

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistToExpand.getId());
                    } else if (playlistToExpand!=null) {
                        Resources res = getResources();
                        if (res!=null) {
                            // Stored in the field before expand() runs so onStartCommand and
                            // onDestroy can cancel it while it works.
                            playlistExpander = new PlaylistExpander(
                                    playlistToExpand.getId(), playlistToExpand.getTitle());
                            if (playlistExpander!=null) {
                                // Get the arrays of strings
                                String[] filesArray = res.getStringArray(fileStringArrayResId);
                                String[] titlesArray = res.getStringArray(titleStringArrayResId);
                                String[] descriptionsArray = res.getStringArray(descriptionStringArrayResId);
                                String[] typesArray = res.getStringArray(typeStringArrayResId);
                                expandedPlaylist = playlistExpander.withDescription(playlistToExpand.getDescription()).
                                        with(playlistToExpand.getAuthor()).with(playlistToExpand.getImageUrl()).
                                        with(playlistToExpand.getCategory()).withTracks(filesArray, titlesArray, descriptionsArray, typesArray).expand();
                            }
                        }
                    }

                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // Cancellation before building the expander was already reported
                    } else if ((playlistExpander!=null) && (playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    } else if (expandedPlaylist!=null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist!=null) {
                            Intent messageIntent = new Intent();
                            messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(expandedPlaylist);
                            messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(messageIntent);
                        }
                        // The save runs in the same request after EXPANDED is broadcast and sends
                        // its own PLAYLIST_SAVED or ERROR broadcast.
                        if (saveAfterExpanding)
                            savePlaylist(expandedPlaylist, expandedFileName);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.action.SAVE".
                    equals(action)) {
                // SAVING is set before savePlaylist checks its arguments so status reads busy at
                // once; savePlaylist then replaces it with SAVED or ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME"));
            } else if ("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.action.CANCEL".
                    equals(action)) {
                // Handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread as each intent arrives, so CANCEL acts at once
        // instead of waiting behind the request running on the worker thread.
        if ((intent!=null) && ("com.mivorio.dev378700.app452438.Audio58730.PlaylistManager.action.CANCEL".
                equals(intent.getAction()))) {
            // The flag stops requests that have not yet built a store or expander; the two field
            // checks stop work already under way.
            cancelled = true;
            if (playlistStore!=null)
                playlistStore.state = TaskState.CANCELLED;
            if (playlistExpander!=null)
                playlistExpander.cancel();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
