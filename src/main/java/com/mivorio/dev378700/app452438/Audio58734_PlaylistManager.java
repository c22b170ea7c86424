/*
 * Runs playlist work on a background worker thread, driven by intent actions, and reports every
 * outcome as a broadcast. onHandleIntent dispatches LOAD, EXPAND and SAVE. LOAD reads a stored
 * playlist through loadPlaylist with an age check. EXPAND rebuilds the current playlist with
 * tracks from four string-array resources and can save the result through savePlaylist. The static
 * currentPlaylist is shared between actions, so EXPAND and SAVE rely on an earlier successful LOAD
 * or on setCurrentPlaylist. Each status change goes through setStatus, which persists it so the
 * static readStatus helpers can report progress from any context.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio58734_PlaylistManager extends IntentService {
	// INTENT ACTIONS
	private static final String ACTION_LOAD = "com.mivorio.dev378700.app452438.Audio58734.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.mivorio.dev378700.app452438.Audio58734.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.mivorio.dev378700.app452438.Audio58734.PlaylistManager.action.SAVE";
	/**
	 * CANCEL is acted on in onStartCommand on the calling thread, so it can flag a task that is
	 * already running instead of waiting behind it in the worker queue.
	 */
	private static final String ACTION_CANCEL = "com.mivorio.dev378700.app452438.Audio58734.PlaylistManager.action.CANCEL";
	// INTENT EXTRAS
	private static final String EXTRA_FILENAME = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * Read as a long with a 24-hour default; zero or a negative value turns off the staleness
	 * check in loadPlaylist.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * An empty filename forces this off, but a missing filename leaves it as sent, and
	 * savePlaylist then ends in ERROR_SAVING.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS";
	/**
	 * Static, so it outlives each service instance within the process; LOAD and EXPAND write it,
	 * and EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Replaced by each load or save on the worker thread and read from the main thread when
	 * cancelling, hence volatile.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * In-memory copy of the last persisted status; broadcastError sends this value, so the status
	 * must be set before broadcastError is called.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by CANCEL and never cleared, so later LOAD and EXPAND requests on the same instance
	 * take their cancelled paths.
	 */
	private volatile boolean cancelled;

	public Audio58734_PlaylistManager() {
		super("Audio58734_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns the playlist only when the store loaded it and it is fresh. Otherwise it returns
	 * null and sets STALE, NOT_FOUND or ERROR_LOADING. For a cancelled or failed store it leaves
	 * the status at LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		
		this.playlistStore = new PlaylistStore();
		if (this.playlistStore != null) {
			try {
				// Time is taken before the load, so the time spent loading does not count toward
				// the playlist's age.
				long time = System.currentTimeMillis();
				this.playlistStore.load(this, filename);
				if (this.playlistStore.isCancelled() || this.playlistStore.isFailed()) return playlist;
				long age = time - this.playlistStore.timestamp;
				// Example: a timestamp of 1,000 and a time of 90,000,000 give an age of
				// 89,999,000, which exceeds the default 86,400,000, so the playlist is STALE; a
				// timestamp later than now gives a negative age and is also treated as stale.
				if (maxAge > 0 && (age < 0 || age > maxAge)) {
					this.setStatus(PlaylistStatus.STALE);
				} else {
					playlist = this.playlistStore.getPlaylist(this);
					this.setStatus(PlaylistStatus.FRESH);
				}
			} catch (FileNotFoundException fnfe) {
				this.setStatus(PlaylistStatus.NOT_FOUND);;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = context.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58734.PlaylistManager", MODE_PRIVATE);
		// Gives UNKNOWN when no status has been written yet; a stored name that is not a
		// PlaylistStatus constant makes valueOf throw IllegalArgumentException.
		if (settings != null && settings.contains("STATUS")) result = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		return result;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		// Rejects a null playlist and a null or empty filename before any store is created,
		// broadcasting the error with whatever filename was given.
		if (playlist == null || filename == null || "".equals(filename)) {
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
			return;
		}

		this.setStatus(PlaylistStatus.SAVING);
		// Kept in the field so onStartCommand can mark it cancelled; onDestroy leaves it alone
		// while the status is SAVING.
		this.playlistStore = new PlaylistStore(playlist);
		if (this.playlistStore != null) {
			try {
				this.playlistStore.save(this, filename);
				this.setStatus(PlaylistStatus.SAVED);
				// Broadcast this
				Intent intent = new Intent();
				intent.setAction("com.mivorio.dev378700.app452438.Audio58734.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, filename);
				this.sendBroadcast(intent);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_SAVING);
				this.broadcastError(filename, null);
				return;
			}
		}
	}
	
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58734.PlaylistManager", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				// commit writes synchronously, so a readStatus call made after setStatus returns
				// sees the new value.
				editor.commit();
			}
		}
	}	
	
	private void broadcastError(String filename, String playlist_id) {
		// Broadcast the error
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev378700.app452438.Audio58734.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the current status as the error reason; the filename and playlist id extras are
		// added only when they are non-null.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
		if (playlist_id != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlist_id);
		this.sendBroadcast(intent);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		// These helpers read only the persisted status, so callers can check progress without
		// binding to the service.
		return (readStatus(context) == PlaylistStatus.EXPANDING) ? true : false;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) ? true : false;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) ? true : false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// A store that is pending or running is marked cancelled by setting its state directly,
		// except during SAVING; an active expander is cancelled through its own method.
		if (this.status != PlaylistStatus.SAVING && this.playlistStore != null && (this.playlistStore.isPending() || this.playlistStore.isRunning())) this.playlistStore.state = TaskState.CANCELLED;
		if (this.playlistExpander != null && (this.playlistExpander.isPending() || this.playlistExpander.isRunning())) this.playlistExpander.cancel();
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService can pass a null intent, which is ignored.
		if (intent == null) return;
		final String action = intent.getAction();
		
		if (ACTION_LOAD.equals(action)) {
			this.setStatus(PlaylistStatus.LOADING);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// 1000 * 60 * 60 * 24 = 86,400,000 milliseconds.
			long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24L); // 24 hours
			if (filename == null || "".equals(filename)) {
				this.setStatus(PlaylistStatus.ERROR_LOADING);
				this.broadcastError(filename, null);
				return;
			}
			Playlist result = this.loadPlaylist(filename, maxAge);
			// Cancellation is checked before the result, so a playlist loaded just before a CANCEL
			// is not published. The expander check covers one left from an earlier EXPAND on this
			// instance.
			if (this.cancelled || (this.playlistStore != null && this.playlistStore.isCancelled()) || (this.playlistExpander != null && this.playlistExpander.isCancelled())) {
				this.setStatus(PlaylistStatus.CANCELLED_LOADING);
				this.broadcastError(filename, null);
			} else if (result != null) {
				if (result != null) {
					// Broadcast the result
					Intent broadcast = new Intent();
					broadcast.setAction("com.mivorio.dev378700.app452438.Audio58734.PlaylistManager.broadcast.PLAYLIST_LOADED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					// The playlist is stored before the broadcast goes out, so receivers that call
					// getCurrentPlaylist see the new one.
					Audio58734_PlaylistManager.setCurrentPlaylist(result);
					broadcast.putExtra(EXTRA_FILENAME, filename);
					this.sendBroadcast(broadcast);
				}
			} else {
				// Broadcast that we couldn't load a playlist
				Intent broadcast = new Intent();
				broadcast.setAction("com.mivorio.dev378700.app452438.Audio58734.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				// The status sent here is whatever loadPlaylist left: STALE, NOT_FOUND,
				// ERROR_LOADING, or LOADING for a store that failed.
				broadcast.putExtra(EXTRA_STATUS, this.status.name());
				broadcast.putExtra(EXTRA_FILENAME, filename);
				this.sendBroadcast(broadcast);
			}
		} else if (ACTION_EXPAND.equals(action)) {
			this.setStatus(PlaylistStatus.EXPANDING);
			Playlist playlist = Audio58734_PlaylistManager.getCurrentPlaylist();
			if (playlist == null) {
				this.setStatus(PlaylistStatus.ERROR_EXPANDING);
				this.broadcastError(null, null);
				return;
			}
			String playlist_id = playlist.getId();
			// Resource ids default to 0; passing 0 to getStringArray throws
			// Resources.NotFoundException, which is not caught here.
			int files = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			int titles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descriptions = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int types = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			boolean saveafter = ("".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
			Playlist expanded = null;
			// Checked before any resource arrays are read, so a CANCEL sent earlier skips the work
			// entirely.
			if (this.cancelled) {
				this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				this.broadcastError(null, playlist.getId());
				return;
			} else if (playlist != null) {
				Resources res = this.getResources();
				if (res != null) {
					this.playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
					if (this.playlistExpander != null) {
						String[] fileArray = res.getStringArray(files);
						String[] titleArray = res.getStringArray(titles);
						String[] descriptionArray = res.getStringArray(descriptions);
						String[] typeArray = res.getStringArray(types);
						// The expander copies properties, options, metadata and extras from the
						// current playlist, then builds tracks from the four parallel arrays.
						expanded = playlistExpander.withProperties(playlist.getProperties()).
								with(playlist.getOptions()).
								with(playlist.getMetadata()).
								with(playlist.getExtras()).
								withTracks(fileArray, titleArray, descriptionArray, typeArray).
								build();
					}
				}
			}
			// A cancel that arrives during build wins over a non-null result, which is then
			// discarded.
			if (playlistExpander != null && playlistExpander.isCancelled()) {
				this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				this.broadcastError(null, playlist_id);
				return;
			} else if (expanded != null) {
				this.setStatus(PlaylistStatus.EXPANDED);
				if (expanded != null) {
					// Broadcast the result
					Intent broadcast = new Intent();
					broadcast.setAction("com.mivorio.dev378700.app452438.Audio58734.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					Audio58734_PlaylistManager.setCurrentPlaylist(expanded);
					broadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
					this.sendBroadcast(broadcast);
				}
				// Saving runs after the EXPANDED broadcast, so the status moves on to SAVING and
				// then SAVED or ERROR_SAVING.
				if (saveafter) this.savePlaylist(expanded, filename);
				return;
			} else {
				this.setStatus(PlaylistStatus.ERROR_EXPANDING);
				this.broadcastError(null, playlist_id);
			}
		} else if (ACTION_SAVE.equals(action)) {
			this.setStatus(PlaylistStatus.SAVING);
			// With no current playlist, savePlaylist sets ERROR_SAVING and broadcasts the error.
			this.savePlaylist(Audio58734_PlaylistManager.getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
		} else if (ACTION_CANCEL.equals(action)) {
			// Cancellation is handled in onStartCommand
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (ACTION_CANCEL.equals(intent.getAction())) {
				this.cancelled = true;
				if (this.playlistStore != null) this.playlistStore.state = TaskState.CANCELLED;
				if (this.playlistExpander != null) this.playlistExpander.cancel();
				this.stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
