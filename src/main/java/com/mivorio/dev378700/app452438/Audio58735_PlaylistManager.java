/*
 * Handles playlist work as a queued background service: intents ask it to load a stored playlist,
 * expand the current one with tracks from resources, or save it, and each result goes out as a
 * broadcast. Work runs one intent at a time in onHandleIntent, using loadPlaylist and savePlaylist
 * around a PlaylistStore and a PlaylistExpander for expansion. The current playlist lives in a
 * static field, so expanding or saving needs an earlier load or a call to setCurrentPlaylist.
 * Statuses are persisted through setStatus and read back by the static query helpers.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio58735_PlaylistManager extends IntentService {
	// INTENT ACTIONS
	private static final String ACTION_LOAD = "com.mivorio.dev378700.app452438.Audio58735.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.mivorio.dev378700.app452438.Audio58735.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.mivorio.dev378700.app452438.Audio58735.PlaylistManager.action.SAVE";
	/**
	 * Matched in onStartCommand before queueing, so a running load or expansion can be flagged
	 * without waiting for it to finish.
	 */
	private static final String ACTION_CANCEL = "com.mivorio.dev378700.app452438.Audio58735.PlaylistManager.action.CANCEL";
	// INTENT EXTRAS
	private static final String EXTRA_FILENAME = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * Taken as a long with a 24-hour default; a value of zero or less skips the age check
	 * entirely.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Ignored when the filename is empty; with no filename at all the flag still applies, and the
	 * save then reports ERROR_SAVING.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS";
	/**
	 * Shared by every instance in the process and kept after the service stops; LOAD and EXPAND
	 * set it, and EXPAND and SAVE consume it.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Written on the worker thread and read on the main thread by onStartCommand and onDestroy, so
	 * it is volatile.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Last status written by setStatus; broadcastError and the not-loaded broadcast report this
	 * value.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Once set by CANCEL it stays true for this instance, so every later LOAD or EXPAND here ends
	 * as cancelled.
	 */
	private volatile boolean cancelled;

	public Audio58735_PlaylistManager() {
		super("Audio58735_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Yields a playlist only on a successful, fresh load; every other path returns null with a
	 * status describing why. A cancelled or failed store returns before any status change, leaving
	 * LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		
		this.playlistStore = new PlaylistStore();
		if (this.playlistStore != null) {
			try {
				// The reference time is captured before loading, so slow loads do not push a fresh
				// file past the limit.
				long time = System.currentTimeMillis();
				this.playlistStore.load(this, filename);
				if (this.playlistStore.isCancelled() || this.playlistStore.isFailed()) return playlist;
				long age = time - this.playlistStore.timestamp;
				// Example: with maxAge at 86,400,000 and a stored timestamp of 10,000,000, a time
				// of 100,000,000 gives an age of 90,000,000, so the status becomes STALE and
				// nothing is returned.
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
		SharedPreferences settings = context.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58735.PlaylistManager", MODE_PRIVATE);
		// UNKNOWN is returned until a status has been stored; an unrecognised stored name makes
		// valueOf throw.
		if (settings != null && settings.contains("STATUS")) result = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		return result;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, fails at once with ERROR_SAVING and no
		// store is created.
		if (playlist == null || filename == null || "".equals(filename)) {
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
			return;
		}

		this.setStatus(PlaylistStatus.SAVING);
		// A new store wrapping the playlist replaces any earlier one, so a cancel or onDestroy
		// check reaches this save.
		this.playlistStore = new PlaylistStore(playlist);
		if (this.playlistStore != null) {
			try {
				this.playlistStore.save(this, filename);
				this.setStatus(PlaylistStatus.SAVED);
				// Broadcast this
				Intent intent = new Intent();
				intent.setAction("com.mivorio.dev378700.app452438.Audio58735.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
		SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58735.PlaylistManager", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				// commit is synchronous, so readStatus returns the new value as soon as setStatus
				// returns.
				editor.commit();
			}
		}
	}	
	
	private void broadcastError(String filename, String playlist_id) {
		// Broadcast the error
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev378700.app452438.Audio58735.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The current status is the reason sent; the filename and playlist id are added only when
		// given.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
		if (playlist_id != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlist_id);
		this.sendBroadcast(intent);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		// Based only on the persisted status, so any context can ask without holding a service
		// reference.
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
		// While SAVING, the store is not marked cancelled; otherwise a pending or running store
		// gets its state set to CANCELLED, and an active expander is cancelled.
		if (this.status != PlaylistStatus.SAVING && this.playlistStore != null && (this.playlistStore.isPending() || this.playlistStore.isRunning())) this.playlistStore.state = TaskState.CANCELLED;
		if (this.playlistExpander != null && (this.playlistExpander.isPending() || this.playlistExpander.isRunning())) this.playlistExpander.cancel();
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent does nothing.
		if (intent == null) return;
		final String action = intent.getAction();
		
		if (ACTION_LOAD.equals(action)) {
			this.setStatus(PlaylistStatus.LOADING);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Default is 86,400,000 ms, one day.
			long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24L); // 24 hours
			if (filename == null || "".equals(filename)) {
				this.setStatus(PlaylistStatus.ERROR_LOADING);
				this.broadcastError(filename, null);
				return;
			}
			Playlist result = this.loadPlaylist(filename, maxAge);
			// Any cancel signal overrides a loaded result, which is then dropped; an expander from
			// a prior EXPAND on this instance also counts.
			if (this.cancelled || (this.playlistStore != null && this.playlistStore.isCancelled()) || (this.playlistExpander != null && this.playlistExpander.isCancelled())) {
				this.setStatus(PlaylistStatus.CANCELLED_LOADING);
				this.broadcastError(filename, null);
			} else if (result != null) {
				if (result != null) {
					// Broadcast the result
					Intent broadcast = new Intent();
					broadcast.setAction("com.mivorio.dev378700.app452438.Audio58735.PlaylistManager.broadcast.PLAYLIST_LOADED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					// Publishing the playlist before sending means receivers can fetch it through
					// getCurrentPlaylist immediately.
					Audio58735_PlaylistManager.setCurrentPlaylist(result);
					broadcast.putExtra(EXTRA_FILENAME, filename);
					this.sendBroadcast(broadcast);
				}
			} else {
				// Broadcast that we couldn't load a playlist
				Intent broadcast = new Intent();
				broadcast.setAction("com.mivorio.dev378700.app452438.Audio58735.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				// Receivers learn why through the status: STALE, NOT_FOUND, ERROR_LOADING, or
				// LOADING when the store failed.
				broadcast.putExtra(EXTRA_STATUS, this.status.name());
				broadcast.putExtra(EXTRA_FILENAME, filename);
				this.sendBroadcast(broadcast);
			}
		} else if (ACTION_EXPAND.equals(action)) {
			this.setStatus(PlaylistStatus.EXPANDING);
			Playlist playlist = Audio58735_PlaylistManager.getCurrentPlaylist();
			if (playlist == null) {
				this.setStatus(PlaylistStatus.ERROR_EXPANDING);
				this.broadcastError(null, null);
				return;
			}
			String playlist_id = playlist.getId();
			// Missing resource ids arrive as 0, and getStringArray then throws
			// Resources.NotFoundException out of this handler.
			int files = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			int titles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descriptions = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int types = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			boolean saveafter = ("".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
			Playlist expanded = null;
			// An earlier CANCEL stops expansion before any resources are read.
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
						// The new playlist keeps the current one's properties, options, metadata
						// and extras, with tracks taken from four parallel resource arrays.
						expanded = playlistExpander.withProperties(playlist.getProperties()).
								with(playlist.getOptions()).
								with(playlist.getMetadata()).
								with(playlist.getExtras()).
								withTracks(fileArray, titleArray, descriptionArray, typeArray).
								build();
					}
				}
			}
			// Cancellation during build takes precedence, and the built playlist is discarded.
			if (playlistExpander != null && playlistExpander.isCancelled()) {
				this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				this.broadcastError(null, playlist_id);
				return;
			} else if (expanded != null) {
				this.setStatus(PlaylistStatus.EXPANDED);
				if (expanded != null) {
					// Broadcast the result
					Intent broadcast = new Intent();
					broadcast.setAction("com.mivorio.dev378700.app452438.Audio58735.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					Audio58735_PlaylistManager.setCurrentPlaylist(expanded);
					broadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
					this.sendBroadcast(broadcast);
				}
				// The save follows the EXPANDED broadcast, so the status moves on to SAVING and
				// then SAVED or ERROR_SAVING.
				if (saveafter) this.savePlaylist(expanded, filename);
				return;
			} else {
				this.setStatus(PlaylistStatus.ERROR_EXPANDING);
				this.broadcastError(null, playlist_id);
			}
		} else if (ACTION_SAVE.equals(action)) {
			this.setStatus(PlaylistStatus.SAVING);
			// Saves whatever playlist is current; if none is set, the result is ERROR_SAVING.
			this.savePlaylist(Audio58735_PlaylistManager.getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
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
