package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides "fire and forget" playlist management using an {@link IntentService}.
 * <p>
 * Facilities provided are:
 * <ul>
 * <li>Loading a playlist from a file
 * <li>Generating (expanding) the tracks in a playlist from the track arrays held in the resources
 * <li>Saving the expanded playlist to a file
 * </ul>
 * <p>
 * After the relevant operation has completed broadcasts an {@link Intent} with a defined Action.
 * <p>
 * The following requests are supported:
 * <ul>
 * <li><b>EXPAND</b> - expands the current {@link Playlist} and broadcasts {@code PLAYLIST_EXPANDED}
 * <li><b>LOAD</b> - loads the specified {@link Playlist} and broadcasts {@code PLAYLIST_LOADED} or {@code PLAYLIST_NOT_LOADED} without loading
 * <li><b>SAVE</b> - stores the current {@link Playlist} and broadcasts {@code PLAYLIST_SAVED}
 * <li><b>CANCEL</b> - terminates an active loading, expansion or saving operation
 * </ul>
 * <p>
 * If an error occurs during loading, saving etc. then the {@code ERROR} broadcast will be sent 
 * containing a {@link PlaylistStatus} identifying the error.
 * <p>
 * Intents should specify the file name required for loading or saving the playlist.
 * <p>
 * Requires PlaylistStore and PlaylistExpander.
 **/
public class Audio58727_PlaylistManager extends IntentService
{
	/**
	 * Key under which the last status is persisted, so other components can read it through
	 * readStatus without binding to the service.
	 */
	private static final String KEY_STATUS = "STATUS";

	/**
	 * Preferences file name is specific to this manager, so its status never mixes with that of
	 * another playlist manager in the same app.
	 */
	private static final String PREFS_NAME = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager";

	private static final String ACTION_LOAD = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager.action.CANCEL";

	/**
	 * Extra keys are shared with the other playlist managers, so the same client code can build
	 * requests and parse broadcasts for each of them.
	 */
	private static final String EXTRA_FILENAME = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCS_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TYPES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_EXPANDED_PLAYLIST = "com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Broadcast actions are specific to this manager; a receiver registered for one manager never
	 * sees another manager's results.
	 */
	private static final String BROADCAST_ERROR = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager.broadcast.ERROR";
	private static final String BROADCAST_EXPANDED = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_NOT_LOADED = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_LOADED = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_SAVED = "com.mivorio.dev378700.app452438.Audio58727.PlaylistManager.broadcast.PLAYLIST_SAVED";

	// Playlist most recently loaded or expanded, retrieved by clients after a broadcast
	private static Playlist currentPlaylist;

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * runs on the worker thread and replaces these objects.
	 */
	private volatile PlaylistExpander expander;
	private volatile PlaylistStore store;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by a CANCEL request and never reset, so every later LOAD or EXPAND handled by this
	 * instance reports as cancelled.
	 */
	private volatile boolean cancelled;

	/**
	 * Standard constructor (must be public).
	 */
	public Audio58727_PlaylistManager()
	{
		super("Audio58727_PlaylistManager");

	}

	/**
	 * Obtains the current playlist (may be {@code null}).
	 * <p>
	 * Invoked to retrieve the Playlist after a broadcast.
	 *
	 * @return the current Playlist
	 */
	static Playlist getPlaylist()
	{
		return currentPlaylist;
	}

    /**
     * Loads a Playlist from the specified file and returns it.
     * <p>
     * The process notes whether the playlist is {@link PlaylistStatus#STALE}.
     * @param filename the file from which the playlist should be loaded
     * @param maxAgeMillis indicates how long a playlist should be considered to be "fresh"
     * @return the loaded Playlist or {@code null}
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        // Stays null on every path except a fresh read, so callers treat null as stale, missing,
        // failed or cancelled.
        Playlist playlist = null;
        // A new store per load lets onStartCommand cancel the store for this request only.
        store = new PlaylistStore();
        if (store != null)
        {
            try
            {
                // Check age of cached playlist. If age > maxAgeMillis then reset status to PlaylistStatus.STALE.
                long now = System.currentTimeMillis();
                store.open(this, filename);
                if (!(store.isCancelled() || store.isFailed())) // Bail out now if cancelled - avoid expensive loading/parsing
                {
                    // Example: a file stamped 25 hours ago with the default maxAgeMillis of
                    // 86400000 (24 hours) is marked STALE and is not read.
                    long ageMillis = now - store.timestamp;
                    // A maxAgeMillis of zero or less disables the age check. A negative age
                    // (timestamp in the future) counts as stale.
                    if ((maxAgeMillis <= 0) || ((ageMillis >= 0) && (ageMillis <= maxAgeMillis)))
                    {
                        playlist = store.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                // Probably the store file has not yet been created. Obviously no playlist loaded!
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
	 * Obtains the current status of the Playlist Manager.
	 *
	 * @param context a Context providing for access to SharedPreferences
	 * @return the current Playlist Manager status
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		// UNKNOWN is returned when no status has ever been stored.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if ((prefs != null) && prefs.contains(KEY_STATUS))
		{
			// valueOf throws if the stored name no longer matches a PlaylistStatus constant.
			status = PlaylistStatus.valueOf(prefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * Replaces the current playlist reference; passing {@code null} allows GC to release associated resources.
	 * <p>
	 * A persistent save operation should have been completed before this is called if it is to ensure data safety.
	 */
	static void setPlaylist(Playlist playlist)
	{
		Audio58727_PlaylistManager.currentPlaylist = playlist;
	}


    /**
     * Saves the specified Playlist to the designated file.
     * <p>
	 * Will broadcast {@code PLAYLIST_SAVED} if successful, {@code ERROR} if not.
     *
     * @param playlist the Playlist to be saved
     * @param filename name of file (must not be {@code null} or empty)
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        // A null playlist, null filename or empty filename falls through to ERROR_SAVING and an
        // error broadcast.
        if ((playlist != null) && (filename != null) && (!"".equals(filename)))
        {
            setStatus(PlaylistStatus.SAVING);
            // This replaces any load store, so a later CANCEL or onDestroy acts on the save store
            // instead.
            store = new PlaylistStore(playlist);
            if (store == null)
            {
                return;
            }

            try
            {
                store.write(this, filename);
                setStatus(PlaylistStatus.SAVED);
                // Broadcast that the playlist has been saved
                Intent broadcast = new Intent();
                // PLAYLIST_SAVED is sent only after write returns without throwing, and the status
                // is stored as SAVED before the broadcast.
                broadcast.setAction(BROADCAST_SAVED);
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(broadcast);
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Error will be set below
            }
        }
        // Save failed for some reason
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null /*undetermined playlistId*/);
    }


    /**
     * Retains and stores the specified status.
     *
     * @param status the new Playlist Manager status
     */
    private void setStatus(PlaylistStatus status)
    {
        // The in-memory copy is kept for broadcasts and onDestroy. The preference copy is kept for
        // static readers in other components.
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString(KEY_STATUS, status.name());
                // commit is synchronous, so a client reading the status after the broadcast sees
                // the new value.
                editor.commit();
            }
        }
    }

    /**
	 * Broadcasts an Intent indicating an operation has failed or been cancelled.
	 * <p>
	 * Indicates the Playlist Manager status in the Intent.
	 * 
	 * @param filename file name associated with the operation (may be {@code null})
	 * @param playlistId Id associated with the operation (may be {@code null})
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers get the status that was set just before this call, so callers must set the
		// error status first.
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
		{
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null)
		{
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcast);
	}
	
	/**
	 * Reads the persisted status, so the result can be a value left over from an earlier run.
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}


	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}
	
	
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}
	
	
	@Override
	public void onCreate()
	{
		super.onCreate();

	}


	@Override
	public void onDestroy()
	{
		// Terminate file IO and expansion activities if possible
		// N.B. Never want to cancel the SAVING of a playlist!
		if ((status != PlaylistStatus.SAVING) && (store != null) && (store.isPending() || store.isRunning()))
		{
			// The store is cancelled by setting its state field directly. The expander is
			// cancelled through its own method.
			store.state = TaskState.CANCELLED;
		}
		if ((expander != null) && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}


	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Example: without the extra, a playlist older than 86400000 ms is treated as
				// stale.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS); // default 1 day
				if ((filename == null) || ("".equals(filename)))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
				    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Checked after loading because CANCEL can arrive on the main thread while the
					// load is still running.
					if (cancelled || ((store != null) && store.isCancelled()) || ((expander != null) && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null)
                    {
                        // Send broadcast
                        if (playlist != null)
                        {
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist is published before the broadcast is sent, so a
                            // receiver calling getPlaylist finds it.
                            setPlaylist(playlist);
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcast);
                        }
                    }
                    else
                    {
                        // Send broadcast for nothing loaded
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status tells receivers why nothing was loaded: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcast);
                    }
                }
            }
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// EXPAND works on whatever a previous LOAD or EXPAND left in the static field.
				final Playlist sourcePlaylist = getPlaylist();
				if (sourcePlaylist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else
				{
					String playlistId = sourcePlaylist.getId();
					// A missing resource id defaults to 0, and getStringArray throws
					// Resources.NotFoundException for that id.
					int fileUrisResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCS_RES_ID, 0);
					int trackTypesResourceId = intent.getIntExtra(EXTRA_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename still passes this test. savePlaylist then rejects it with
					// ERROR_SAVING.
					boolean savePlaylist = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_EXPANDED_PLAYLIST, false);
					
					// Bail out now if flagged as "cancelled"
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, sourcePlaylist.getId());
					}
					else if (sourcePlaylist != null)
					{
						Resources resources = getResources();
						if (resources != null)
						{
							expander = new PlaylistExpander(sourcePlaylist.getId(), sourcePlaylist.getTitle());
							if (expander != null)
							{
								// Extract the track details from the requested resource arrays
								String[] trackUris = resources.getStringArray(fileUrisResourceId);
								String[] trackTitles = resources.getStringArray(titlesResourceId);
								String[] trackDescriptions = resources.getStringArray(descriptionsResourceId);
								String[] trackTypes = resources.getStringArray(trackTypesResourceId);
								// Build the expanded playlist from the source playlist and its tracks
								playlist = expander
									.setDescription(sourcePlaylist.getDescription())
									.setImageUri(sourcePlaylist.getImageUri())
									.setAuthor(sourcePlaylist.getAuthor())
									.setLinkUri(sourcePlaylist.getLinkUri())
									.addTracks(trackUris, trackTitles, trackDescriptions, trackTypes)
									.build();
							}
						}
					}

					// Bail out if the expander was cancelled while building, as that takes time to complete.
    				if (status == PlaylistStatus.CANCELLED_EXPANDING)
    				{
    					// Cancellation before building the expander was already reported
    				}
    				else if ((expander != null) && expander.isCancelled())
    				{
    					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
    					broadcastError(null, playlistId);
    				}
    				else if (playlist != null)
    				{
    					setStatus(PlaylistStatus.EXPANDED);
    					// Send broadcast
    					if (playlist != null)
    					{
    						Intent broadcast = new Intent();
    						broadcast.setAction(BROADCAST_EXPANDED);
    						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
    						// The expanded playlist replaces the source playlist before receivers
    						// are notified.
    						setPlaylist(playlist);
    						broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
    						sendBroadcast(broadcast);
    					}

    					// Expanded playlist save requested - save now in case client does not implement SAVE as a subsequent step.
    					if (savePlaylist)
    					{
    						// The save runs after the EXPANDED broadcast, so clients may see
    						// EXPANDED followed by SAVED or by an error.
    						savePlaylist(playlist, filename);
    					}
    				}
    				else
    				{
    					setStatus(PlaylistStatus.ERROR_EXPANDING);
    					broadcastError(null, playlistId);
    				}
    			}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// The status is set to SAVING here as well as inside savePlaylist, so it is
				// already SAVING during the null and empty checks.
				savePlaylist(getPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Intent is handled by onStartCommand
			}
		}
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Cancel is handled here rather than waiting for the IntentService queue.
		if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction())))
		{
			// Flag playlist as cancelled
			cancelled = true;
			
			// Attempt to abort processes if possible
			if (store != null)
			{
				store.state = TaskState.CANCELLED;
			}
			if (expander != null)
			{
				expander.cancel();
			}
			// stopSelf leads to onDestroy, which cancels again while keeping any save in progress.
			stopSelf();
		}
		// The CANCEL intent is still queued, and onHandleIntent ignores it when it comes up.
		return super.onStartCommand(intent, flags, startId);
	}
}
