/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the work from the intent action and broadcasting each outcome. Each step records a
 * PlaylistStatus in a private SharedPreferences file, so other components can poll progress
 * through readStatus and the isLoading, isExpanding and isSaving helpers. A successful LOAD or
 * EXPAND stores its result in the static currentPlaylist. EXPAND builds on that playlist and SAVE
 * writes it, so both need a playlist to have been loaded or set first. CANCEL is handled in
 * onStartCommand on the main thread, because queued intents wait for the current one.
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

public class Audio58723_PlaylistManager extends IntentService
{
	/**
	 * Set on the main thread in onStartCommand and read on the worker thread, hence volatile.
	 * Nothing resets it, so after CANCEL every later request handled by this instance reports
	 * cancellation.
	 */
	private volatile boolean cancelled = false;
	/**
	 * A new store is created for each load and each save. onDestroy and CANCEL mark the current
	 * one as cancelled.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistExpander expander;

	/**
	 * Static, so it outlives service instances and is shared with callers through the getter and
	 * setter below.
	 */
	private static Playlist currentPlaylist = null;

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		Audio58723_PlaylistManager.currentPlaylist = playlist;
	}

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Updates the in-memory status used by the broadcasts and persists it. commit is synchronous,
	 * so readStatus sees the value once this returns.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Gives UNKNOWN when nothing has been stored yet. valueOf throws IllegalArgumentException on
	 * text that is not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS"))
		{
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/**
	 * EXPANDING also counts as loading.
	 */
	static boolean isLoading(ContextWrapper context)
	{
		PlaylistStatus playlistStatus = readStatus(context);
		return (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper context)
	{
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * EXPANDING also counts as saving, because an expand may finish with a save.
	 */
	static boolean isSaving(ContextWrapper context)
	{
		PlaylistStatus playlistStatus = readStatus(context);
		return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
	}

    public Audio58723_PlaylistManager()
    {
        super("Audio58723_PlaylistManager");
    }

	/**
	 * Returns null unless the store finished without cancellation or failure and the playlist is
	 * young enough. A null result leaves STALE, NOT_FOUND or ERROR_LOADING, or leaves LOADING when
	 * the store was cancelled or failed without throwing.
	 */
	private Playlist loadPlaylist(String fileName, long maxAge)
	{
		Playlist playlist = null;

		store = new PlaylistStore();
		if (store != null)
		{
			try
			{
				// The clock is read before loading, so the load time does not add to the age.
				long currentTime = System.currentTimeMillis();

				store.load(this, fileName);
				if (!store.isCancelled() && !store.hasFailed())
				{
					long playlistAge = currentTime - store.timestamp;
					// maxAge of 0 or less disables the check. For example, with maxAge 86,400,000,
					// an age of 90,000,000 ms is STALE, and a future timestamp gives a negative
					// age, which is also STALE.
					if (maxAge <= 0 || (playlistAge >= 0 && playlistAge <= maxAge))
					{
						playlist = store.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException fex)
			{
				// This must precede the IOException catch, because FileNotFoundException is a
				// subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException iex)
			{
				iex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * A successful save broadcasts PLAYLIST_SAVED with the file name. A null playlist, a null or
	 * empty name, or an IOException sets ERROR_SAVING and broadcasts an error.
	 */
	private void savePlaylist(Playlist playlist, String fileName)
	{
		if (playlist != null && fileName != null && !"".equals(fileName))	// there's a playlist to save
		{
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistStore(playlist);
			if (store != null)
			{
				try
				{
					store.save(this, fileName);
					
					setStatus(PlaylistStatus.SAVED);
					Intent PLAYLIST_SAVED = new Intent();
					PLAYLIST_SAVED.setAction("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.broadcast.PLAYLIST_SAVED");
					PLAYLIST_SAVED.addCategory(Intent.CATEGORY_DEFAULT);
					PLAYLIST_SAVED.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
					sendBroadcast(PLAYLIST_SAVED);
				}
				catch (IOException ie)
				{
					ie.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(fileName, null);
				}
			}
		}
		else
		{
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
		}
		
	}

	/**
	 * The status name is always included. The file name and playlist id are included only when
	 * they are not null.
	 */
	private void broadcastError(String fileName, String playlistId)
	{
        Intent PLAYLIST_ERROR = new Intent();
        PLAYLIST_ERROR.setAction("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.broadcast.ERROR");
        PLAYLIST_ERROR.addCategory(Intent.CATEGORY_DEFAULT);
        PLAYLIST_ERROR.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
        if (fileName != null)
        {
            PLAYLIST_ERROR.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null)
        {
            PLAYLIST_ERROR.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(PLAYLIST_ERROR);
	}

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    /**
     * While the status is SAVING, the store is allowed to finish. Any pending or running expander
     * is cancelled.
     */
    @Override
    public void onDestroy()
    {
        if (status != PlaylistStatus.SAVING) // DO NOT cancel a save request
        {
            if (store != null && (store.isPending() || store.isRunning()))
            {
                store.state = TaskState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        super.onDestroy();
    }
    
    /**
     * Runs on the worker thread, one queued intent at a time, so these branches never overlap
     * within an instance.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
	    if (intent != null)
	    {
	        final String action = intent.getAction();
	
	        if ("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.action.LOAD".equals(action))
	        {
				setStatus(PlaylistStatus.LOADING);

				String fileName = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
				// The default is 24 * 60 * 60 * 1000 = 86,400,000 ms.
				long maxAge = intent.getLongExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000);
				if (fileName != null && !"".equals(fileName))
				{
					Playlist playlist = loadPlaylist(fileName, maxAge);
					// Checked only after the load returns. The expander field can still hold one
					// from an earlier EXPAND in this instance, and its cancelled state counts too.
					if (cancelled || (store != null && store.isCancelled()) ||
							(expander != null && expander.isCancelled()))
					{
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
					}
					else if (playlist != null)
					{
						if (playlist != null)
						{
							Intent PLAYLIST_LOADED = new Intent();
							PLAYLIST_LOADED.setAction("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.broadcast.PLAYLIST_LOADED");
							PLAYLIST_LOADED.addCategory(Intent.CATEGORY_DEFAULT);
							// Save the loaded playlist for later
							currentPlaylist = playlist;
							PLAYLIST_LOADED.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
							sendBroadcast(PLAYLIST_LOADED);
						}
					}
					else
					{
						// The status extra explains the miss, for example STALE or NOT_FOUND.
						Intent PLAYLIST_NOT_LOADED = new Intent();
						PLAYLIST_NOT_LOADED.setAction("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						PLAYLIST_NOT_LOADED.addCategory(Intent.CATEGORY_DEFAULT);
						PLAYLIST_NOT_LOADED.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
						PLAYLIST_NOT_LOADED.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
						sendBroadcast(PLAYLIST_NOT_LOADED);
					}
				}
				else
				{
                    // An absent or empty file name is reported without creating a store.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
				}
	        }
	        else if ("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.action.EXPAND".equals(action))
	        {
				setStatus(PlaylistStatus.EXPANDING);

				// A local snapshot of the static playlist keeps the expand working on one playlist
				// throughout.
				Playlist workingPlaylist = currentPlaylist;
				if (workingPlaylist != null)
				{
					String workingPlaylistId = workingPlaylist.getId();
					// Absent ids default to 0. Each must name a string-array resource for the
					// getStringArray calls below.
					int filesId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
					int fileDescriptionsId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String saveFileName = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
					// A null file name passes this test, and savePlaylist then reports
					// ERROR_SAVING.
					boolean saveAfterExpand = (!"".equals(saveFileName) && intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

					Playlist expandedPlaylist = null;

					// A CANCEL that arrived earlier ends the expand before any resources are read.
					if (cancelled)
					{
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, workingPlaylist.getId());
					}
					else if (workingPlaylist != null)
					{
						Resources resources = this.getResources();
						if (resources != null)
						{
							expander = new PlaylistExpander(workingPlaylist.getId(), workingPlaylist.getTitle());
							if (expander != null)
							{
								String[] files = resources.getStringArray(filesId);
								String[] titles = resources.getStringArray(titlesId);
								String[] fileDescriptions = resources.getStringArray(fileDescriptionsId);
								String[] trackTypes = resources.getStringArray(trackTypesId);

								// Feeds the working playlist's tracks, category, description and
								// artwork to the expander, then the four resource arrays, and
								// takes the result of build.
								expandedPlaylist = expander.withTracks(workingPlaylist.getTracks()).with(workingPlaylist.getCategory()).with(workingPlaylist.getDescription()).with(workingPlaylist.getArtwork())
												.addTracks(files, titles, fileDescriptions, trackTypes).build();
							}
						}
					}

					// Leaving this branch empty avoids broadcasting the same cancellation twice.
					if (status == PlaylistStatus.CANCELLED_EXPANDING)
					{
                        // Cancellation before building the expander was already reported
					}
					else if (expander != null && expander.isCancelled())
					{
                        // This catches expander.cancel() from onStartCommand while the build was
                        // running.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, workingPlaylistId);
					}
					else if (expandedPlaylist != null)
					{
						// The static playlist is replaced before the broadcast, so receivers
						// calling getCurrentPlaylist get the expanded one.
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null)
						{
							Intent PLAYLIST_EXPANDED = new Intent();
							PLAYLIST_EXPANDED.setAction("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							PLAYLIST_EXPANDED.addCategory(Intent.CATEGORY_DEFAULT);
			
							// Save the expanded playlist for later
							Audio58723_PlaylistManager.currentPlaylist = expandedPlaylist;
							PLAYLIST_EXPANDED.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(PLAYLIST_EXPANDED);
						}
						// The save follows the broadcast, so the status moves from EXPANDED to
						// SAVING and then SAVED or ERROR_SAVING.
						if (saveAfterExpand)
						{
							savePlaylist(expandedPlaylist, saveFileName);
						}
					}
					else
					{
                        // Reached when resources were null or the build returned null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, workingPlaylistId);
					}
				}
				else
				{
                    // With no current playlist, the error carries no file name or playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
				}
	        }
	        else if ("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.action.SAVE".equals(action))
			{
				// Saves currentPlaylist as it stands now. savePlaylist sets SAVING again and
				// rejects a null playlist or file name.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist,
						intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME"));
	        }
	        else if ("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.action.CANCEL".equals(action))
			{
				
	        }
	    }
    }
    
    /**
     * Runs on the main thread before queueing, letting CANCEL stop work the worker is still doing.
     * The intent is still queued via super, and its CANCEL branch in onHandleIntent does nothing.
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId)
    {
    	if (intent != null)
		{
	        final String action = intent.getAction();

			if ("com.mivorio.dev378700.app452438.Audio58723.PlaylistManager.action.CANCEL".equals(action))
			{
				this.cancelled = true;
				if (store != null)
				{
					store.state = TaskState.CANCELLED;
				}
				if (expander != null)
				{
					expander.cancel();
				}
				this.stopSelf();
			}
		}
		
    	return super.onStartCommand(intent, flags, startId);
    }
}
