/*
 * Handles playlist LOAD, EXPAND and SAVE requests one at a time on the IntentService worker
 * thread, choosing the work by the intent action. Each step records a PlaylistStatus in the status
 * field and in private SharedPreferences, so other components can poll progress through readStatus
 * and the is… helpers. Results go out as broadcasts that carry the filename, playlist ID or status
 * name as extras. A loaded or expanded playlist is kept in the static currentPlaylist, which
 * EXPAND and SAVE read, so a successful LOAD or a setCurrentPlaylist call has to come first. A
 * CANCEL action is caught in onStartCommand on the main thread, where it sets the cancelled flag
 * and cancels any active store or expander for the worker to notice.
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
 * IntentService queues incoming intents and passes them to onHandleIntent one at a time on a
 * single worker thread, then stops itself once the queue is empty.
 */
public class Audio58740_PlaylistManager extends IntentService
{
    /*
     * ATTRIBUTES
     */
    // Default maximum age of a loaded playlist file (one day)
    private static final long MAX_AGE_MILLISECS_DEFAULT = 86400000L;

    /**
     * setStatus writes to this preferences file and readStatus reads from it, so both must use the
     * same name for clients to see the worker's status.
     */
    private static final String SHARED_PREFS_NAME = "com.mivorio.dev378700.app452438.Audio58740.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";

    /**
     * Holds the latest status of this instance and is volatile because the worker thread writes it
     * while onDestroy reads it on the main thread. broadcastError also reads it to fill the STATUS
     * extra, so setStatus has to run before any error broadcast.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Holds the store for the current load or save and is replaced on every load and save. The
     * main thread may mark it CANCELLED at any time, and onHandleIntent checks isCancelled on it
     * after a load.
     */
    private volatile PlaylistStore playlistStore;
    /**
     * The expander created by the last EXPAND request, kept in a field so the main thread can
     * cancel it while it is building.
     */
    private volatile PlaylistExpander playlistExpander;
    /**
     * Set by a CANCEL action on the main thread and read by the worker after a load and before an
     * expansion. It is volatile so the worker sees the write without further synchronisation.
     */
    private volatile boolean cancelled;


    /*
     * STATIC ATTRIBUTES
     */
    private static Playlist currentPlaylist;



    /*
     * CONSTRUCTORS
     */
    public Audio58740_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super("Audio58740_PlaylistManager");
    }



    /*
     * STATIC METHODS
     */
    static Playlist getCurrentPlaylist()
    {
        // Returns the playlist most recently loaded, expanded or set, or null if none of these has
        // succeeded yet. Because the field is static, callers in the same process can read it
        // without a reference to the service.
        return currentPlaylist;
    }
    
    
    /**
     * Returns the status last committed by setStatus, or UNKNOWN when nothing has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper context)
    {
        PlaylistStatus retStatus = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null)
        {
            // setStatus stores PlaylistStatus.name(), so valueOf maps the stored text back to the
            // same constant.
            if (prefs.contains(PREF_STATUS))
                retStatus = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        
        return retStatus;
    }

    
    static void setCurrentPlaylist(Playlist playlist)
    {
        // Replaces the shared playlist that EXPAND and SAVE work on, which lets a caller supply a
        // playlist without sending a LOAD.
        currentPlaylist = playlist;
    }

    
    static boolean isExpanding(ContextWrapper context)
    {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }


    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        // Reflects only the latest persisted phase. For example, a LOAD that has already ended as
        // STALE reads as false here.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        // EXPAND is grouped with SAVING because an EXPAND request can end by saving its result.
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }



    /*
     * METHODS
     */
    /**
     * Loads the playlist file
     *
     * @param filename the name of the file (not including path) from which the playlist will be
     *                 loaded
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs)
    {
        // Stays null unless the store finishes without cancellation or error and the file is young
        // enough. The caller treats null as a failure and reads the reason from status.
        Playlist retVal = null;

        // Create a new PlaylistStore
        playlistStore = new PlaylistStore();

        if (playlistStore != null)
        {
            try
            {
                // The clock is read before the load, so the age is measured from the start of the
                // request and not from the end of a slow read.
                long now = System.currentTimeMillis();

                // A missing file ends in the FileNotFoundException branch and other read failures
                // in the IOException branch. If the store ends cancelled or with hasError set, no
                // status is set here and the method returns null.
                playlistStore.load(this, filename);

                if (!playlistStore.isCancelled() && !playlistStore.hasError())
                {
                    // Worked example: with the default limit of 86,400,000 ms, a file stamped 25
                    // hours ago has an age of 90,000,000 ms, which exceeds the limit, so the
                    // result is STALE. A limit of 0 or less skips the check, so a file of any age
                    // is accepted.
                    long ageMilliSecs = now - playlistStore.timestamp;

                    // If the age has been set to a positive value, then
                    // check to see if the age of the file is older than the
                    // maximum age. Note that the age may be negative if
                    // the devices time has been changed recently.
                    if (maxAgeMilliSecs > 0 && (ageMilliSecs < 0 || ageMilliSecs > maxAgeMilliSecs))
                    {
                        // A stale file is never turned into a Playlist, so onHandleIntent sends
                        // PLAYLIST_NOT_LOADED with status STALE.
                        setStatus(PlaylistStatus.STALE);
                    } else
                    {
                        // Get the Playlist from the store
                        retVal = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }

            } catch (FileNotFoundException ex)
            {
                // A missing file is reported only through the NOT_FOUND status, without a stack
                // trace.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex)
            {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return retVal;
    }


    /**
     * Saves the playlist file
     *
     * @param playlist the Playlist object containing the playlist to be saved
     * @param filename the name of the file (not including path) into which the playlist will be
     *                 saved
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        // A null playlist, or a null or empty filename, is rejected before any store is created.
        // The error broadcast then carries ERROR_SAVING and the filename if one was given.
        if (playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else
        {
            // Storing SAVING first makes isSavingOrExpanding true, and it makes onDestroy leave
            // the store alone while the write runs.
            setStatus(PlaylistStatus.SAVING);

            // Create a PlaylistStore from the playlist
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null)
            {
                try
                {
                    playlistStore.save(this, filename);

                    // Reached only when save returns without an IOException. The SAVED broadcast
                    // carries the filename so receivers can match it to their request.
                    setStatus(PlaylistStatus.SAVED);

                    final Intent broadcastIntent =
                            new Intent();
                    broadcastIntent.setAction(
                            "com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    // Every broadcast here carries the default category, so a receiver's intent
                    // filter must list that category for the broadcast to match.
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(
                            "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME",
                            filename);
                    sendBroadcast(broadcastIntent);

                } catch (IOException ex)
                {
                    ex.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }


    /**
     * Sets the in-memory field first, then persists the status name with commit. commit writes
     * synchronously on the worker thread, so a readStatus call made after this returns sees the
     * new value.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;

        // Store the status so it can be read by clients
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        prefs =
                getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

        if (prefs != null)
        {
            editor = prefs.edit();
            if (editor != null)
            {
                editor.putString(PREF_STATUS, status.name());
                editor.commit();
            }
        }
    }


    /**
     * Sends the ERROR broadcast with the current status name and with whichever of filename and
     * playlist ID are non-null. For example, an EXPAND with no current playlist sends only
     * STATUS=ERROR_EXPANDING.
     */
    private void broadcastError(String filename, String playlistId)
    {
        // Create the intent
        final Intent broadcastIntent =
                new Intent();
        broadcastIntent.setAction(
                "com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Add status to the intent
        broadcastIntent.putExtra(
                "com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());

        if (filename != null)
            broadcastIntent.putExtra(
                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME",
                    filename);

        if (playlistId != null)
            broadcastIntent.putExtra(
                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID",
                    playlistId);

        sendBroadcast(broadcastIntent);
    }



    /*
     * SERVICE LIFE-CYCLE METHODS
     */
    public void onCreate()
    {
        // Only delegates; IntentService's own onCreate starts the worker thread.
        super.onCreate();
    }

    /**
     * Runs on the main thread for each start request before IntentService queues it, so a CANCEL
     * takes effect while the worker is still busy with an earlier request. The CANCEL intent is
     * still passed on to super, but no branch of onHandleIntent matches it.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            String action = intent.getAction();

            if ("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.action.CANCEL".equals(action))
            {
                // The flag is set before the tasks are cancelled, so the worker's checks see the
                // cancellation even when neither task exists yet.
                cancelled = true;
            
                // If a playlist store is active, then cancel it
                if (playlistStore != null)
                    playlistStore.state = TaskState.CANCELLED;

                // If a playlist expander is active, cancel it
                if (playlistExpander != null)
                    playlistExpander.cancel();

                // Stop the service
                stopSelf();
            }
            
        }
        
        // super queues the intent for onHandleIntent and returns IntentService's restart mode.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Cancels unfinished work when the service is torn down, for example after stopSelf from a
     * CANCEL.
     */
    public void onDestroy()
    {
        // If not saving and the store task is running, then cancel it
        if (status != PlaylistStatus.SAVING)
        {
            // The store is skipped while status is SAVING, so a write in progress runs to
            // completion, while a pending or running load is cancelled.
            if (playlistStore != null && (playlistStore.isPending() ||
                    playlistStore.isRunning()))
            {
                playlistStore.state = TaskState.CANCELLED;
            }
        }
        
        // If the playlist expander is running, then cancel it also
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
        {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }


    /**
     * Runs on the worker thread, one intent at a time. LOAD reads a file into currentPlaylist,
     * EXPAND builds a new playlist from the current one plus string-array resources, and SAVE
     * writes currentPlaylist to a file. Any other action, including CANCEL, is ignored here.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();

            if ("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.action.LOAD".equals(action))
            {
                Intent broadcastIntent;

                // LOADING is stored before the extras are checked, so even an invalid request
                // shows as loading until the error status replaces it.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(
                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");

                // Without the extra the limit is one day; a value of 0 or less turns the age check
                // off.
                final long maxAgeMilliSecs = intent.getLongExtra(
                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS",
                    MAX_AGE_MILLISECS_DEFAULT);

                if (filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else
                {
                    Playlist playlist;

                    playlist = loadPlaylist(filename, maxAgeMilliSecs);

                    // Checked after the load because a cancellation can arrive on the main thread
                    // while the load runs. Any cancellation takes priority, and a playlist loaded
                    // in the meantime is dropped without changing currentPlaylist.
                    if (cancelled || (playlistStore != null && playlistStore.isCancelled()) ||
                            (playlistExpander != null && playlistExpander.isCancelled()))
                    {
                        // Loading/expanding was cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null)
                    {
                        // Load was successful


                        // Return the playlist to the owner of this context
                        if (playlist != null)
                        {
                            // currentPlaylist is updated before the broadcast goes out, so
                            // receivers that call getCurrentPlaylist see the new playlist.
                            broadcastIntent =
                                    new Intent();
                            broadcastIntent.setAction(
                                    "com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Set the current playlist to the one that was loaded
                            currentPlaylist = playlist;

                            // Add filename to the intent
                            broadcastIntent.putExtra(
                                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME",
                                    filename);

                            // Send the broadcast
                            sendBroadcast(broadcastIntent);
                        }
                    } else
                    {
                        // Loading failed

                        // Create the intent
                        broadcastIntent =
                                new Intent();
                        // The STATUS extra carries whatever status loadPlaylist left, such as
                        // STALE, NOT_FOUND or ERROR_LOADING, so receivers can tell why nothing was
                        // loaded.
                        broadcastIntent.setAction(
                                "com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // Add status to the intent
                        broadcastIntent.putExtra(
                                "com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());

                        // Add filename to the intent
                        broadcastIntent.putExtra(
                                "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME",
                                filename);

                        // Send the broadcast
                        sendBroadcast(broadcastIntent);
                    }
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.action.EXPAND".equals(
                    action))
            {
                // EXPAND starts from the shared currentPlaylist, so it depends on an earlier
                // successful LOAD or setCurrentPlaylist.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = currentPlaylist;
                Playlist expandedPlaylist = null;
                String basePlaylistId = null;

                // Nothing to expand without a current playlist
                if (playlist == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                    
                // Get the playlist ID of the base playlist so that is can
                // be returned as part of the broadcast if needed
                if (playlist != null)
                    basePlaylistId = playlist.getId();
                   
                // Each of the four extras names a string-array resource; the arrays are passed to
                // setTracks in files, titles, descriptions, track-types order.
                final int filesResId = intent.getIntExtra(
                        "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID",
                        0);
                final int titlesResId = intent.getIntExtra(
                        "com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID",
                        0);
                final int descriptionsResId = intent.getIntExtra(
                        "com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                        0);
                final int trackTypesResId = intent.getIntExtra(
                        "com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                        0);
                final String filename = intent.getStringExtra(
                        "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                
                // Worked case: a null filename passes the empty-string test, so with the flag set
                // savePlaylist still runs and reports ERROR_SAVING. An empty filename turns saving
                // off entirely.
                final boolean saveAfterExpanding = (
                    !"".equals(filename) &&
                    intent.getBooleanExtra(
                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    false) 
                );

                // Cancellation is checked once before the build. A CANCEL that arrives during the
                // build is detected afterwards through the expander's isCancelled.
                if (cancelled)
                {
                    // Loading/expanding was cancelled
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    
                    // Broadcast execution failed
                    broadcastError(null, playlist != null ? playlist.getId() : null);
                } else if (playlist != null)
                {
                    // Expand the playlist
                    Resources resources = getResources();

                    if (resources != null)
                    {
                        // The expander is stored in the field before building, so onStartCommand
                        // and onDestroy can cancel it mid-build.
                        playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                        if (playlistExpander != null)
                        {
                            String[] files;
                            String[] titles;
                            String[] descriptions;
                            String[] trackTypes;

                            files = resources.getStringArray(filesResId);
                            titles = resources.getStringArray(titlesResId);
                            descriptions = resources.getStringArray(descriptionsResId);
                            trackTypes = resources.getStringArray(trackTypesResId);
                            // The builder takes repeat mode, expand mode, play order and owner
                            // from the base playlist. If build returns null, the request ends as
                            // ERROR_EXPANDING below.
                            expandedPlaylist =
                                    playlistExpander.setRepeatMode(playlist.getRepeatMode())
                                            .setExpandMode(playlist.getExpandMode())
                                            .setPlayOrder(playlist.getPlayOrder())
                                            .setOwner(playlist.getOwner())
                                            .setTracks(files, titles, descriptions, trackTypes)
                                            .build();
                        }
                    }
                }
                
                // The status can only be CANCELLED_EXPANDING here if the early cancelled branch
                // ran, because it was set to EXPANDING at the start. That branch has already sent
                // its error broadcast.
                if (status == PlaylistStatus.CANCELLED_EXPANDING)
                {
                    // Cancellation before building the expander was already reported
                } else if (playlistExpander != null && playlistExpander.isCancelled())
                {
                    // Expanding was cancelled
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    
                    // Broadcast execution failed
                    broadcastError(null, basePlaylistId);
                } else if (expandedPlaylist != null)
                {
                    // Expanding was successful
                    setStatus(PlaylistStatus.EXPANDED);

                    // Return the playlist to the owner of this context
                    if (expandedPlaylist != null)
                    {
                        // The expanded playlist replaces currentPlaylist before the broadcast, so
                        // it becomes the base for later SAVE or EXPAND requests. When saving
                        // follows, status moves on from EXPANDED to SAVING and then to SAVED or
                        // ERROR_SAVING, each with its own broadcast.
                        final Intent broadcastIntent =
                                new Intent();
                        broadcastIntent.setAction(
                                "com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // Set the current playlist to the one that was expanded
                        currentPlaylist = expandedPlaylist;

                        // Add playlist ID to the intent
                        broadcastIntent.putExtra(
                                "com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID",
                                expandedPlaylist.getId());

                        // Send the broadcast
                        sendBroadcast(broadcastIntent);
                    }

                    // Should the playlist be saved
                    if (saveAfterExpanding)
                        savePlaylist(expandedPlaylist, filename);
                } else
                {
                    // Reached when resources were unavailable or build returned null. The base
                    // playlist ID tells receivers which playlist failed to expand.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, basePlaylistId);
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.action.SAVE".equals(action))
            {
                // savePlaylist sets SAVING again or replaces it with ERROR_SAVING. The save uses
                // whichever playlist is current when this intent reaches the worker.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(
                        currentPlaylist,
                        intent.getStringExtra(
                                "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME"));
            }
        }
    }
}
