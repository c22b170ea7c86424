/*
 * Carries out playlist loading, expansion and saving on a single IntentService worker thread, one
 * request after another, and stores the resulting playlist in a static field shared across
 * instances. Every step records its status through setStatus, which commits it to this class's own
 * SharedPreferences file, so the static status helpers work without a running service. LOAD reads
 * a named file and refuses it once it is older than a maximum age. EXPAND combines the current
 * playlist with four string-array resources and can save the result, and SAVE writes the current
 * playlist to a named file. Results and errors are broadcast with this class's action names, while
 * CANCEL is handled at once in onStartCommand rather than waiting in the queue.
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

/**
 * An {@link IntentService} that loads, expands and saves playlists
 * on a separate handler thread.
 */
public class Audio58739_PlaylistManager extends IntentService {
	/**
	 * Shared by all instances and by the static accessors; only a successful load or expansion
	 * overwrites it.
	 */
	private static Playlist currentPlaylist = null;
	
	/**
	 * The most recent load or save task; main-thread cancel and destroy code sets its state while
	 * the worker thread may still be using it.
	 */
	private volatile PlaylistFile loader;
	/**
	 * Mirrors the last stored status; its name is put into error and not-loaded broadcasts, so
	 * each path updates it first.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Once a CANCEL arrives it stays true for this instance, so later LOAD and EXPAND requests in
	 * the same instance end as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Created anew for each expansion and read from the main thread for cancelling, hence
	 * volatile.
	 */
	private volatile PlaylistExpander expander;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Works from any ContextWrapper by reading the stored value; it gives UNKNOWN when nothing has
	 * been stored yet.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = cw.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager",
        		Context.MODE_PRIVATE);
        // The STATUS key exists only after the first setStatus call.
        if (sp != null && sp.contains("STATUS")) {
            status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * The single place where the status changes, keeping the in-memory and persisted values equal.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
        SharedPreferences sp = getSharedPreferences("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager",
        		Context.MODE_PRIVATE);
        SharedPreferences.Editor edit;
        if (sp != null && (edit = sp.edit()) != null) {
            edit.putString("STATUS", status.name());
            // commit blocks until the write is done, so readers see the new value as soon as this
            // method returns.
            edit.commit();
        }
	}

    /**
     * Builds the ERROR broadcast around the current status name and adds the filename and id only
     * when they are given.
     */
    private void broadcastError(String filename, String playlistid) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistid != null) {
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", playlistid);
        }
        sendBroadcast(intent);
    }

	/**
	 * Returns whether the stored status says a playlist is being expanded.
	 */
	static boolean isExpanding(ContextWrapper cw) {
		return (readStatus(cw) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns whether the stored status says a playlist is being loaded or expanded.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus readStatus = readStatus(cw);
		return (readStatus == PlaylistStatus.LOADING || readStatus == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns whether the stored status says a playlist is being saved or expanded.
	 */
	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus readStatus = readStatus(cw);
		return (readStatus == PlaylistStatus.SAVING || readStatus == PlaylistStatus.EXPANDING);
	}

    ////////////////////////////////////////////////////////////////////////
	// Implements playlist management for Audio58739 app.
	////////////////////////////////////////////////////////////////////////
    public Audio58739_PlaylistManager() {
        super("Audio58739_PlaylistManager");
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    }

    /**
     * A loader busy saving is not flagged, so shutting down does not mark that save cancelled; an
     * unfinished expansion is always cancelled.
     */
    @Override
    public void onDestroy() {
		if (status != PlaylistStatus.SAVING) {
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = TaskState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
    	super.onDestroy();
    }

    /**
     * Each action sets its in-progress status on entry and ends with one final status and
     * broadcast, apart from the expand path that goes on into savePlaylist.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                // Default maximum age: one day.
                final long maxAge = intent.getLongExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // A missing or empty filename gives ERROR_LOADING without touching storage.
                if (filename != null && !"".equals(filename)) {
                    Playlist loadedPlaylist = loadPlaylist(filename, maxAge);
                    // Any cancellation outranks the load result, so a playlist that loaded just
                    // before the cancel is discarded.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (loadedPlaylist != null) {
						if (loadedPlaylist != null) {
							Intent aintent = new Intent();
							aintent.setAction("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.broadcast.PLAYLIST_LOADED");
							aintent.addCategory(Intent.CATEGORY_DEFAULT);
							// Assigned before sendBroadcast, so receivers already see the new
							// playlist through getCurrentPlaylist.
							currentPlaylist = loadedPlaylist;
							aintent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(aintent);
						}
                    }
                    else {
                        Intent aintent = new Intent();
                        aintent.setAction("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        aintent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Tells receivers why nothing loaded, for example STALE, NOT_FOUND or
                        // ERROR_LOADING, or LOADING if the loader failed without an exception.
                        aintent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
                        aintent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(aintent);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if ("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					String playlistId = playlist.getId();
					// Absent extras give a resource id of 0; the arrays come from this app's own
					// resources.
					final int filesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;
					// The empty-string test lets a null filename through, and savePlaylist then
					// reports it as ERROR_SAVING.
					if (!"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
						saveAfterExpanding = true;
					}
					Playlist expandedPlaylist = null;
					// An earlier CANCEL ends the request before an expander is built.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						expandedPlaylist = null;
					}
					else if (playlist != null) {
						Resources r = getResources();
						if (r != null) {
							expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
							String[] files = (expander != null) ? r.getStringArray(filesResId) : null;
							String[] titles = (expander != null) ? r.getStringArray(titlesResId) : null;
							String[] descriptions = (expander != null) ? r.getStringArray(descriptionsResId) : null;
							String[] trackTypes = (expander != null) ? r.getStringArray(trackTypesResId) : null;
							expandedPlaylist = (expander != null) ? expander.setDescription(playlist.getDescription())
									.setArtist(playlist.getArtist())
									.setAlbum(playlist.getAlbum())
									.setArtwork(playlist.getArtwork())
									.addTracks(files, titles, descriptions, trackTypes)
									.build() : null;
						}
					}
					// Only the early-cancel branch sets this status here, and it has already sent
					// its error broadcast.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Cancellation before building the expander was already reported
					} else if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null) {
						// Reached only when the build returned a playlist and was not cancelled; a
						// null build result leads to ERROR_EXPANDING.
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							Intent aintent = new Intent();
							aintent.setAction("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							aintent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							aintent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(aintent);
						}
						// Runs after the EXPANDED broadcast; savePlaylist then moves the status to
						// SAVING and then SAVED or ERROR_SAVING.
						if (saveAfterExpanding && expandedPlaylist != null) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					// Nothing is shared to expand, so the error carries neither filename nor
					// playlist id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
            }
            else if ("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
                // This may be null if nothing has loaded yet; savePlaylist turns that into
                // ERROR_SAVING.
                Playlist playlistToSave = getCurrentPlaylist();
                savePlaylist(playlistToSave, filename);
            }
            else if ("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }	

	/**
	 * Returns a playlist only for a completed, non-cancelled, non-failed and fresh load; every
	 * other outcome returns null and leaves a status behind.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
	    Playlist playlist = null;
	    loader = new PlaylistFile();
	    if (loader != null) {
	        try {
	            // Taken before loading, so time spent reading does not count toward the file's
	            // age.
	            long time = System.currentTimeMillis();
	            loader.load(this, filename);
	            if (!loader.isCancelled() && !loader.isFailed()) {
	                long difference = (time - loader.lastModified);
	                // maxAge ≤ 0 skips the age test. For example, with maxAge 86400000, a file
	                // last modified 100000000 ms earlier gives a difference above the limit and is
	                // marked STALE. A modification time after the current time gives a negative
	                // difference and is also STALE.
	                if (maxAge > 0L && (difference < 0L || difference > maxAge)) {
	                    setStatus(PlaylistStatus.STALE);
	                }
	                else {
	    	            playlist = loader.readPlaylist(this);
	                    setStatus(PlaylistStatus.FRESH);
	                }
	            }
	        }
	        catch (FileNotFoundException ex) {
	            setStatus(PlaylistStatus.NOT_FOUND);
	        }
	        catch (IOException ex) {
	        	ex.printStackTrace();
	            setStatus(PlaylistStatus.ERROR_LOADING);
	        }
	    }
	    return playlist;
	}

	/**
	 * Needs a non-null playlist and a non-empty filename; otherwise it records ERROR_SAVING and
	 * broadcasts the error with the given filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            // Repeated because the expand path arrives here with status EXPANDED; while SAVING,
            // onDestroy leaves this loader unflagged.
            setStatus(PlaylistStatus.SAVING);
            // Replaces the shared loader so cancel and destroy act on the save that is now
            // running.
            loader = new PlaylistFile(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent aintent = new Intent();
                    aintent.setAction("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    aintent.addCategory(Intent.CATEGORY_DEFAULT);
                    aintent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(aintent);
                }
                catch (IOException ex) {
	            	ex.printStackTrace();
                	setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
        else {
        	setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
	}

	/**
	 * Invoked on the main thread for each start request, so cancellation does not wait behind work
	 * already running on the worker thread.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if ("com.mivorio.dev378700.app452438.Audio58739.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
				cancelled = true;
				if (loader != null) {
					loader.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Stopping the service calls onDestroy, which cancels any expander that is still
				// pending or running.
				stopSelf();
			}
		}
		// The superclass still queues the CANCEL intent, and onHandleIntent later ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

}
