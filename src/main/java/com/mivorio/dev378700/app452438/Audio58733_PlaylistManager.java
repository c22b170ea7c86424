/*
 * Does the same loading, expansion and saving as its sibling class, with its own static playlist,
 * preferences file and action strings, so the status and broadcasts of the two services stay
 * separate. Extra keys are the same strings in both classes. onHandleIntent runs one request at a
 * time on the worker: LOAD uses loadPlaylist and an age check, EXPAND rebuilds currentPlaylist
 * from resources and may save it, and SAVE writes it out. Each outcome is both persisted by
 * setStatus and broadcast. onStartCommand handles CANCEL on the main thread by flagging the store,
 * the expander and this instance.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio58733_PlaylistManager extends IntentService {
	
	/**
	 * Static, and per class: LOAD and EXPAND overwrite it only on success, and getCurrentPlaylist
	 * exposes it to other components.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * These fields are volatile because the main-thread callbacks and the worker thread both touch
	 * them.
	 */
	private volatile PlaylistStore playlistFile;	
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Once set by CANCEL, this stays true for this instance; nothing here resets it.
	 */
	private volatile boolean cancelled;
		
	public Audio58733_PlaylistManager() {
		super("Audio58733_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns the playlist only when the load neither failed nor was cancelled and the age passes.
	 * For example, with maxAge 3,600,000 ms, a file 1,800,000 ms old gives FRESH, and one
	 * 5,400,000 ms old gives STALE and null.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge) {	
		
		Playlist result = null;		
		playlistFile = new PlaylistStore();
		
		if (playlistFile != null) {
			try {
				// The time is taken before the load, so a slow read does not make the file look
				// older.
				final long nowMs = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (playlistFile.isCancelled() || playlistFile.isFailed()) {								
					// Cancelled or failed; nothing to return.
					result = null;
				} else {
					long age = nowMs - playlistFile.timestamp;
					// A non-positive maxAge accepts any age; otherwise a negative age, from a
					// future timestamp, is rejected.
					if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {						
						result = playlistFile.getPlaylist(this);				
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (final FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}		
		
		return result;
	}

	/**
	 * Gives UNKNOWN until setStatus has written the key; the stored name must be an exact
	 * PlaylistStatus constant name for valueOf.
	 */
	static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		final SharedPreferences sharePrefs = contextWrapper.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager", 0);		
		if (sharePrefs != null && sharePrefs.contains("STATUS")) {
			result = PlaylistStatus.valueOf(sharePrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}		
		return result;
	}
	
	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Invalid arguments and IOException both end in ERROR_SAVING plus an error broadcast; only
	 * success returns early.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		
		if (playlist != null && filename != null && !"".equals(filename)) {
			
			setStatus(PlaylistStatus.SAVING);
						
			playlistFile = new PlaylistStore(playlist);
			
			if (playlistFile == null) {
				return;
			}
			try {
				playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);					
				broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(broadcastIntent);
				return;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * The in-memory status is updated before it is persisted so that broadcasts built afterwards
	 * report it. commit blocks until the preferences are written.
	 */
	private void setStatus(final PlaylistStatus newStatus) {
		status = newStatus;
		// Persist the status so that getStatus can read it.
		SharedPreferences sharePrefs = getSharedPreferences("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager", 0);		
		if (sharePrefs != null) {
			SharedPreferences.Editor prefEditor = sharePrefs.edit();
			if (prefEditor != null) {
				prefEditor.putString("STATUS", newStatus.name());
				prefEditor.commit();
			}
		}		
	}
		
	/**
	 * FILENAME and PLAYLIST_ID are included only when given; STATUS always is.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcastIntent);		
	}
	
	static boolean isExpanding(final ContextWrapper contextWrapper) {
		return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Treats EXPANDING as loading as well as LOADING.
	 */
	static boolean isLoading(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);		
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);		
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Skipping the store during SAVING lets a write finish even as the service is destroyed.
		if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
			playlistFile.state = TaskState.CANCELLED;
		}		
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}		
		super.onDestroy();
	}
	
	/**
	 * Handles load, expand and save requests on the worker thread.
	 * Cancel requests are acted on in {@link #onStartCommand}.
	 * 
	 * @param intent
	 *            The request to process; may be null.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent == null) {
			return;
		}
		
		final String action = intent.getAction();
		
		// Load Playlist
		if ("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.action.LOAD".equals(action)) {
			
			setStatus(PlaylistStatus.LOADING);
			
			String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
			// The default is one day: 24*60*60*1000 = 86,400,000 ms, computed in long because of
			// the cast.
			long maxAge = intent.getLongExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", (long)24*60*60*1000);
			
			if (filename == null || "".equals(filename)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}
			
			Playlist playlist = loadPlaylist(filename, maxAge);	
			
			// A cancel outranks a successful load; the expander test only sees one left by a
			// previous EXPAND.
			if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
			} else if (playlist != null) {	
				if (playlist != null) {											
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.broadcast.PLAYLIST_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The static is set before sending, so receivers read the loaded playlist.
					currentPlaylist = playlist;
					broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcastIntent);
				}											
			} else {
				// The status sent here is the one loadPlaylist set, or still LOADING if the store
				// failed quietly.
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
				broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(broadcastIntent);
			}
		} 
		
		// Expand Playlist
		else if ("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.action.EXPAND".equals(action)) {
			
			setStatus(PlaylistStatus.EXPANDING);
			
			// A single snapshot of the shared playlist is used for the whole expansion.
			final Playlist origPlaylist = currentPlaylist;
			if (origPlaylist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}   				
				
			final String playlistId = origPlaylist.getId();
			final int filesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", 0);
			final int titlesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
			final int descsResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
			final int trackTypesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
			
			final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
			// A null filename still yields true here, since "".equals(null) is false; savePlaylist
			// then reports ERROR_SAVING.
			final boolean saveAfterExpanding = (!"".equals(filename)
									&& intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
			Playlist expandedPlaylist = null;				
			// An early cancel is reported here, and the CANCELLED_EXPANDING status it sets
			// suppresses the checks below.
			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, origPlaylist.getId());
			} else if (origPlaylist != null) {				
				Resources res = getResources();								
				if (res != null) {
					expander = new PlaylistExpander(origPlaylist.getId(), origPlaylist.getTitle());
					if (expander != null) {
						String[] files = res.getStringArray(filesResId);
						String[] titles = res.getStringArray(titlesResId);
						String[] descriptions = res.getStringArray(descsResId);
						String[] trackTypes = res.getStringArray(trackTypesResId);
						// Tracks come from four resource arrays read at the same positions; the
						// rest of the metadata is copied from the original.
						expandedPlaylist = expander
								.setDescription(origPlaylist.getDescription())
								.setImageUrl(origPlaylist.getImageUrl())
								.setLink(origPlaylist.getLink())
								.setUpdated(origPlaylist.getUpdated())
								.addTracks(files, titles, descriptions, trackTypes)
								.build();
					}
				}
			}
			if (status == PlaylistStatus.CANCELLED_EXPANDING) {
				// Cancellation before building the expander was already reported
			} else if (expander != null && expander.isCancelled()) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
			} else if (expandedPlaylist != null) {
				setStatus(PlaylistStatus.EXPANDED);
				if (expandedPlaylist != null) {										
					final Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The expanded playlist becomes current before the broadcast goes out.
					currentPlaylist = expandedPlaylist;
					broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
					sendBroadcast(broadcastIntent);
				}
				// The save follows the EXPANDED broadcast, so the final status is SAVED or
				// ERROR_SAVING.
				if (saveAfterExpanding) {					
					savePlaylist(expandedPlaylist, filename);
				}
			} else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			}
		} 
		
		// Save Playlist
		else if ("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.action.SAVE".equals(action)) {
			
			setStatus(PlaylistStatus.SAVING);
			
			// SAVE always writes the shared playlist; if it is null, the result is ERROR_SAVING.
			final Playlist playlist = currentPlaylist;
			final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
			
			savePlaylist(playlist, filename);
		} 
		
		// Cancel
		else if ("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.action.CANCEL".equals(action)) {
			// Handled in onStartCommand.
		}
	}	
	
	/**
	 * On the main thread, a CANCEL flags the running work immediately instead of waiting in the
	 * queue behind it. It is then still handed to super, which queues it for onHandleIntent to
	 * ignore.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null) {
			
			final String action = intent.getAction();			
			
			// Cancel
			if ("com.mivorio.dev378700.app452438.Audio58733.PlaylistManager.action.CANCEL".equals(action)) {							
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}				
				stopSelf();
			}
		}				
		
		return super.onStartCommand(intent, flags, startId);
	}
	
}
