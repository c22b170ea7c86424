/*
 * Handles playlist load, expand and save requests on a single background worker thread, one intent
 * at a time, and reports each result as a broadcast. onHandleIntent branches on the action. LOAD
 * uses PlaylistStore and an age limit, EXPAND feeds the current playlist and four string-array
 * resources to PlaylistExpander and may save the result, and SAVE writes the current playlist. The
 * current playlist is a process-wide static field, and every status change is stored both in a
 * field and in private SharedPreferences so the static query helpers can read it from any
 * component. CANCEL is intercepted in onStartCommand, which flags the service and cancels any
 * store or expander in progress.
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

public class Audio58731_PlaylistManager extends IntentService {

    // Shared preferences constants
    private static final String SHARED_PREFS_KEY = "com.mivorio.dev378700.app452438.Audio58731.PlaylistManager";
    /**
     * Holds the status enum's name, which loadStatus rebuilds with valueOf.
     */
    private static final String PREF_STATUS = "STATUS";

  /**
   * Shared by every caller in the process and kept after the service stops, so a later EXPAND or
   * SAVE request works on what the last LOAD or EXPAND left here.
   */
  private static Playlist currentPlaylist;
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Written on the main thread by onStartCommand and read on the worker thread by
     * onHandleIntent, hence volatile.
     */
    private volatile boolean cancelled;

    public Audio58731_PlaylistManager() {
        // The name given to IntentService labels its worker thread.
        super(Audio58731_PlaylistManager.class.getSimpleName());
    }

    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    static boolean isExpanding(ContextWrapper context) {
        return (loadStatus(context)==PlaylistStatus.EXPANDING);
    }

    /**
     * Reads the persisted status, so callers outside the service can ask without a running
     * instance; UNKNOWN and every other value give false.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = loadStatus(context);
        return ((status==PlaylistStatus.LOADING) || (status==PlaylistStatus.EXPANDING));
    }

    /**
     * EXPAND can move straight into SAVING within one request, so this stays true throughout an
     * expand followed by a save.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = loadStatus(context);
        return ((status==PlaylistStatus.SAVING) || (status==PlaylistStatus.EXPANDING));
    }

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

    private void broadcastError(String fileName, String playlistId) {
        Intent messageIntent = new Intent();
        messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.broadcast.ERROR");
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
     * The result is non-null only for a finished, uncancelled, unfailed load whose age passes the
     * maxAge test; callers read status to learn why it is null.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist loadedPlaylist = null;
        playlistStore = new PlaylistStore();
        if (playlistStore!=null) {
            try {
                // Taken before the load so the age is measured from the start of the request, not
                // after a slow read.
                long startTime = System.currentTimeMillis();
                playlistStore.load(this, fileName);
                if (!(playlistStore.isCancelled() || playlistStore.isFailed())) {
                    long age = startTime - playlistStore.lastUpdated;
                    if ((maxAge<=0) || ((age>=0) && (age<=maxAge))) {
                        loadedPlaylist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        // A stale playlist is not returned, so the caller sends
                        // PLAYLIST_NOT_LOADED with status STALE.
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is told apart from other I/O errors, so receivers see NOT_FOUND
                // rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }

        }
        return loadedPlaylist;
    }

    /**
     * A null playlist, a null or empty file name, or an IOException all fall through to
     * ERROR_SAVING and an ERROR broadcast carrying fileName.
     */
    private void savePlaylist(Playlist thePlaylist, String fileName) {
        if ((thePlaylist!=null) && ((fileName!=null) && (!"".equals(fileName)))) {
            // Set here as well as by the SAVE action because EXPAND calls this method directly;
            // onDestroy leaves the store running while status is SAVING.
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(thePlaylist);
            if (playlistStore!=null) {
                try {
                    playlistStore.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    Intent messageIntent = new Intent();
                    messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
                    sendBroadcast(messageIntent);
                    // Returning skips the shared failure path below.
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
            if ("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.action.LOAD".
                    equals(action)) {
                // Stored before the file name is checked, so status queries show the request as
                // busy even when it then fails on an empty name.
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                final long maxAge = intent.getLongExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if ((fileName!=null) && !"".equals(fileName)) {
                    final Playlist loadedPlaylist = loadPlaylist(fileName, maxAge);
                    if ((cancelled) || ((playlistStore!=null) && (playlistStore.isCancelled())) || (
                            (playlistExpander!=null) && (playlistExpander.isCancelled()))) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (loadedPlaylist!=null) {
                        if (loadedPlaylist!=null) {
                            Intent messageIntent = new Intent();
                            messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Made current before the broadcast goes out, so receivers calling
                            // getCurrentPlaylist see the loaded playlist.
                            setCurrentPlaylist(loadedPlaylist);
                            messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(messageIntent);
                        }
                    } else {
                        Intent messageIntent = new Intent();
                        messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
                        messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
                        sendBroadcast(messageIntent);
                    }
                } else {
                    // The FILENAME extra is left out of this ERROR broadcast when the name was
                    // null.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.action.EXPAND".
                    equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expect the passed extras to have the resource ids of string arrays
                Playlist playlistToExpand = getCurrentPlaylist();
                if (playlistToExpand!=null) {
                    final String originalPlaylistId = playlistToExpand.getId();
                    // Missing resource-id extras default to 0.
                    final int fileStringArrayResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titleStringArrayResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionStringArrayResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int typeStringArrayResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    final String expandedFileName = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                    final boolean saveAfterExpanding = (("".equals(expandedFileName)) ? false :
                            intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    Playlist expandedPlaylist = null;

                    // A CANCEL that arrived before this point skips building the expander and is
                    // reported at once.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistToExpand.getId());
                    } else if (playlistToExpand!=null) {
                        Resources res = getResources();
                        if (res!=null) {
                            playlistExpander = new PlaylistExpander(
                                    playlistToExpand.getId(), playlistToExpand.getTitle());
                            if (playlistExpander!=null) {
                                // Get the arrays of strings
                                String[] filesArray = res.getStringArray(fileStringArrayResId);
                                String[] titlesArray = res.getStringArray(titleStringArrayResId);
                                String[] descriptionsArray = res.getStringArray(descriptionStringArrayResId);
                                String[] typesArray = res.getStringArray(typeStringArrayResId);
                                // The expander gets the source's id and title plus its
                                // description, author, image URL and category, then the four
                                // arrays in order files, titles, descriptions, types, and expand()
                                // builds the result.
                                expandedPlaylist = playlistExpander.withDescription(playlistToExpand.getDescription()).
                                        with(playlistToExpand.getAuthor()).with(playlistToExpand.getImageUrl()).
                                        with(playlistToExpand.getCategory()).withTracks(filesArray, titlesArray, descriptionsArray, typesArray).expand();
                            }
                        }
                    }

                    // Only the early cancel branch above sets this status, and it has already
                    // broadcast its error.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // Cancellation before building the expander was already reported
                    } else if ((playlistExpander!=null) && (playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    } else if (expandedPlaylist!=null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist!=null) {
                            Intent messageIntent = new Intent();
                            messageIntent.setAction("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared one before the broadcast,
                            // which carries the expanded playlist's own id.
                            setCurrentPlaylist(expandedPlaylist);
                            messageIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(messageIntent);
                        }
                        if (saveAfterExpanding)
                            savePlaylist(expandedPlaylist, expandedFileName);
                    } else {
                        // Covers a null result without cancellation, for example when Resources
                        // was null or expand() returned nothing.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.action.SAVE".
                    equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME"));
            } else if ("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.action.CANCEL".
                    equals(action)) {
                // Handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((intent!=null) && ("com.mivorio.dev378700.app452438.Audio58731.PlaylistManager.action.CANCEL".
                equals(intent.getAction()))) {
            cancelled = true;
            if (playlistStore!=null)
                playlistStore.state = TaskState.CANCELLED;
            if (playlistExpander!=null)
                playlistExpander.cancel();
            // stopSelf asks the system to stop the service, which leads to onDestroy; the CANCEL
            // intent is still passed to super, and onHandleIntent does nothing with it.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
