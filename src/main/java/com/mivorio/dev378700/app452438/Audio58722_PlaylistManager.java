/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the work from the intent action and reporting each outcome as a broadcast. Every step
 * records a PlaylistStatus in a private SharedPreferences file, so other components can poll
 * progress through readStatus and the isLoading, isExpanding and isSaving helpers. The result of a
 * successful LOAD or EXPAND is kept in the static currentPlaylist. A later EXPAND builds on that
 * playlist and a later SAVE writes it out, so EXPAND and SAVE need a playlist loaded or set first.
 * CANCEL is intercepted in onStartCommand on the main thread, because queued intents wait until
 * the current one finishes.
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

public class Audio58722_PlaylistManager extends IntentService
{
	/**
	 * Written on the main thread in onStartCommand and read on the worker thread, so it is
	 * volatile. Nothing resets it, so once CANCEL arrives, every later request handled by this
	 * instance also reports cancellation.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Replaced by each load and each save. onDestroy and CANCEL mark whichever store is current as
	 * cancelled.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistExpander expander;

	/**
	 * Static, so it outlives any one service instance and is shared with callers through the
	 * getter and setter below.
	 */
	private static Playlist currentPlaylist = null;

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		Audio58722_PlaylistManager.currentPlaylist = playlist;
	}

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Keeps the in-memory copy for broadcastError and the not-loaded broadcast. commit writes
	 * synchronously, so a readStatus call made after this returns sees the new value.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager",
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
	 * Returns UNKNOWN when no status has been stored yet. Enum valueOf throws
	 * IllegalArgumentException if the stored text is not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS"))
		{
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/**
	 * Also counts EXPANDING, so it stays true while an expand is in progress.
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
	 * Also counts EXPANDING, because an expand can end with a save.
	 */
	static boolean isSaving(ContextWrapper context)
	{
		PlaylistStatus playlistStatus = readStatus(context);
		return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
	}

    public Audio58722_PlaylistManager()
    {
        super("Audio58722_PlaylistManager");
    }

	/**
	 * Returns the stored playlist only if the store finished without cancellation or error and is
	 * young enough. Otherwise it returns null. The status is then STALE, NOT_FOUND or
	 * ERROR_LOADING, or it stays LOADING when the store was cancelled or flagged an error without
	 * throwing.
	 */
	private Playlist loadPlaylist(String fileName, long maxAge)
	{
		Playlist playlist = null;

		store = new PlaylistStore();
		if (store != null)
		{
			try
			{
				// The clock is read before the load, so the time spent loading does not count
				// toward the playlist's age.
				long currentTime = System.currentTimeMillis();

				store.load(this, fileName);
				if (!store.isCancelled() && !store.hasError())
				{
					long playlistAge = currentTime - store.timestamp;
					// A maxAge of 0 or less turns the age check off. For example, with maxAge
					// 86,400,000 and a timestamp 90,000,000 ms old, the playlist is STALE. A
					// timestamp in the future gives a negative age and is also STALE.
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
				// FileNotFoundException is a subclass of IOException, so this catch has to stay
				// ahead of the general one.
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
	 * Writes the playlist through a new PlaylistStore. Success broadcasts PLAYLIST_SAVED with the
	 * file name. A null playlist, a null or empty name, or an IOException sets ERROR_SAVING and
	 * broadcasts an error instead.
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
					PLAYLIST_SAVED.setAction("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
	 * The error broadcast always carries the current status name. The file name and playlist id
	 * are added only when they are not null.
	 */
	private void broadcastError(String fileName, String playlistId)
	{
        Intent PLAYLIST_ERROR = new Intent();
        PLAYLIST_ERROR.setAction("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.ERROR");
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
     * Stops in-flight work when the service is torn down. A store is left alone while the status
     * is SAVING, and a pending or running expander is cancelled.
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
     * Called on the worker thread for each queued intent, one after another, so the branches below
     * never overlap within one instance.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
	    if (intent != null)
	    {
	        final String action = intent.getAction();
	
	        if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.action.LOAD".equals(action))
	        {
				setStatus(PlaylistStatus.LOADING);

				String fileName = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
				// The default is 24 h, that is 24 * 60 * 60 * 1000 = 86,400,000 ms.
				long maxAge = intent.getLongExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000);
				if (fileName != null && !"".equals(fileName))
				{
					Playlist playlist = loadPlaylist(fileName, maxAge);
					// Cancellation is checked only after the load returns. The expander field may
					// still hold the expander from an earlier EXPAND in this instance, so its
					// cancelled state counts here too.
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
							PLAYLIST_LOADED.setAction("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_LOADED");
							PLAYLIST_LOADED.addCategory(Intent.CATEGORY_DEFAULT);
							// Save the loaded playlist for later
							currentPlaylist = playlist;
							PLAYLIST_LOADED.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
							sendBroadcast(PLAYLIST_LOADED);
						}
					}
					else
					{
						// The status extra tells why nothing was loaded, for example STALE or
						// NOT_FOUND.
						Intent PLAYLIST_NOT_LOADED = new Intent();
						PLAYLIST_NOT_LOADED.setAction("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						PLAYLIST_NOT_LOADED.addCategory(Intent.CATEGORY_DEFAULT);
						PLAYLIST_NOT_LOADED.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
						PLAYLIST_NOT_LOADED.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", fileName);
						sendBroadcast(PLAYLIST_NOT_LOADED);
					}
				}
				else
				{
                    // A missing or empty file name is reported as ERROR_LOADING without touching
                    // the store.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
				}
	        }
	        else if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.action.EXPAND".equals(action))
	        {
				setStatus(PlaylistStatus.EXPANDING);

				// Works from a local snapshot of the static playlist, so a concurrent
				// setCurrentPlaylist call cannot change it halfway through.
				Playlist workingPlaylist = currentPlaylist;
				if (workingPlaylist != null)
				{
					String workingPlaylistId = workingPlaylist.getId();
					// Resource ids default to 0 when the extra is absent. Each id must name a
					// string-array resource for the getStringArray calls below.
					int filesId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
					int fileDescriptionsId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String saveFileName = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
					// A null save file name passes this test, and savePlaylist then reports
					// ERROR_SAVING.
					boolean saveAfterExpand = (!"".equals(saveFileName) && intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

					Playlist expandedPlaylist = null;

					// A CANCEL received before this point stops the expand before any resources
					// are read.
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

								// Copies the expand mode, play order, repeat mode and owner from
								// the working playlist, then passes the four resource arrays
								// before building.
								expandedPlaylist = expander.setExpandMode(workingPlaylist.getExpandMode()).setPlayOrder(workingPlaylist.getPlayOrder()).setRepeatMode(workingPlaylist.getRepeatMode()).setOwner(workingPlaylist.getOwner())
												.setTracks(files, titles, fileDescriptions, trackTypes).build();
							}
						}
					}

					// This branch leaves nothing to do, so the cancellation is not broadcast a
					// second time.
					if (status == PlaylistStatus.CANCELLED_EXPANDING)
					{
						// Cancellation before building the expander was already reported
					}
					else if (expander != null && expander.isCancelled())
					{
                        // This covers a CANCEL that called expander.cancel() from the main thread
                        // while build was running.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, workingPlaylistId);
					}
					else if (expandedPlaylist != null)
					{
						// The expanded playlist replaces the static one before the broadcast, so
						// receivers that call getCurrentPlaylist see the new playlist.
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null)
						{
							Intent PLAYLIST_EXPANDED = new Intent();
							PLAYLIST_EXPANDED.setAction("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							PLAYLIST_EXPANDED.addCategory(Intent.CATEGORY_DEFAULT);
			
							// Save the expanded playlist for later
							Audio58722_PlaylistManager.currentPlaylist = expandedPlaylist;
							PLAYLIST_EXPANDED.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(PLAYLIST_EXPANDED);
						}
						// The save runs after the expand broadcast, so the status moves on from
						// EXPANDED to SAVING and then SAVED or ERROR_SAVING.
						if (saveAfterExpand)
						{
							savePlaylist(expandedPlaylist, saveFileName);
						}
					}
					else
					{
                        // This is reached when resources were null or the build returned null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, workingPlaylistId);
					}
				}
				else
				{
                    // Without a current playlist there is nothing to expand, so the error carries
                    // neither a file name nor a playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
				}
	        }
	        else if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.action.SAVE".equals(action))
			{
				// Saves whatever currentPlaylist holds at this moment. savePlaylist sets SAVING
				// again and handles a null playlist or file name.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist,
						intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME"));
	        }
	        else if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.action.CANCEL".equals(action))
			{
				
	        }
	    }
    }
    
    /**
     * Runs on the main thread before the intent is queued, so CANCEL can reach work the worker
     * thread is still doing. The intent is still passed to super and queued, where the CANCEL
     * branch of onHandleIntent does nothing.
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId)
    {
    	if (intent != null)
		{
	        final String action = intent.getAction();

			if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.action.CANCEL".equals(action))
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
