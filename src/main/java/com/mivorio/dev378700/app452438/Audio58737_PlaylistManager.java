/*
 * Handles playlist requests one at a time on the IntentService worker thread and announces every
 * result by broadcast. LOAD reads a saved playlist with PlaylistStore and accepts it only when its
 * timestamp is recent enough. EXPAND turns the shared current playlist into a fuller one using
 * PlaylistExpander and four string-array resources, and can save the result. SAVE writes whatever
 * playlist is current. Each step records a status in a field and in shared preferences, which the
 * static query helpers read. CANCEL is handled in onStartCommand before queueing, by raising a
 * flag and cancelling the active store or expander.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio58737_PlaylistManager extends IntentService {

	/**
	 * onHandleIntent compares actions by exact string; CANCEL only does anything in
	 * onStartCommand.
	 */
	public final static String ACTION_CANCEL = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager.action.CANCEL";
	public final static String ACTION_EXPAND = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager.action.EXPAND";
	public final static String ACTION_LOAD = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager.action.LOAD";
	public final static String ACTION_SAVE = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager.action.SAVE";
	private final static String BROADCAST_ERROR = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager.broadcast.ERROR";
	public final static String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public final static String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private final static String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private final static String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager.broadcast.PLAYLIST_SAVED";
	/**
	 * The resource-id extras read by EXPAND default to 0, and the max-age extra read by LOAD
	 * defaults to one day.
	 */
	public final static String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public final static String EXTRA_FILENAME = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME";
	public final static String EXTRA_FILES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID";
	public final static String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public final static String EXTRA_PLAYLIST_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID";
	public final static String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private final static String EXTRA_STATUS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS";
	public final static String EXTRA_TITLES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID";
	public final static String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Name of the preference file holding the last status under PREFS_KEY_STATUS; setStatus writes
	 * it and getStatus reads it, so it outlasts this instance.
	 */
	private final static String PREFS_NAME = "com.mivorio.dev378700.app452438.Audio58737.PlaylistManager";
	private final static String PREFS_KEY_STATUS = "STATUS";

	/**
	 * Static and shared with callers: LOAD and EXPAND overwrite it right before their success
	 * broadcasts, and EXPAND and SAVE take their input from it.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Set on the main thread by onStartCommand and read on the worker thread, hence volatile;
	 * nothing resets it, so once it is true every later load or expand on this instance is
	 * reported as cancelled.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Last status in memory; error and NOT_LOADED broadcasts send this value, and onDestroy checks
	 * it to avoid cancelling a save.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore playlistStore;

	public Audio58737_PlaylistManager() {
		super("Audio58737_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns UNKNOWN until a status has been stored, otherwise the enum named by the stored
	 * string; any ContextWrapper can call it.
	 */
	static PlaylistStatus getStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = cw.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null  &&  prefs.contains(PREFS_KEY_STATUS))  {
			String strStatus = prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(strStatus);
		}

		return status;
	}

	static boolean isExpanding(ContextWrapper cw) {
		return (getStatus(cw) == PlaylistStatus.EXPANDING);
	}

	/**
	 * EXPANDING answers true here and in isSaving, so an expand looks busy to both checks.
	 */
	static boolean isLoading(ContextWrapper cw) {
		PlaylistStatus status = getStatus(cw);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(ContextWrapper cw) {
		PlaylistStatus status = getStatus(cw);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Gives back a playlist only when the store neither cancelled nor failed and the data is
	 * fresh. Every other path returns null, with status set to STALE, NOT_FOUND or ERROR_LOADING,
	 * or left at LOADING after a cancel or failure.
	 */
	private Playlist loadPlaylist(String filename, long freshAgeMilliSecs) {
		Playlist playlist = null;

		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				// Taking the time before the read means the age is counted from the request, not
				// from the end of a slow load.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				// Check the state of the task because it may have been canceled
				if (!playlistStore.isCancelled() && !playlistStore.isFailed())  {
					// A max age of zero or less accepts any age. Under the one-day default of
					// 86,400,000 ms, data saved 3,600,000 ms ago is FRESH and data saved
					// 90,000,000 ms ago is STALE. A timestamp ahead of the clock gives a negative
					// age and counts as STALE.
					long age = now - playlistStore.timestamp;
					// Only use if younger than the max age
					if (freshAgeMilliSecs <= 0  ||  (age >= 0  &&  age <= freshAgeMilliSecs))  {
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException fileEx) {
				// The missing-file case is recorded quietly, and it must be caught before
				// IOException, its superclass.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException err)  {
				err.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Callers use this to supply the playlist a later EXPAND or SAVE will act on.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename fails immediately with ERROR_SAVING. Otherwise
	 * the new store replaces the field, so cancel and onDestroy from here on see the save, not an
	 * earlier load.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename))  {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			// SAVING has to be in place before the write, or onDestroy would mark this store
			// cancelled.
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcast);
				} catch (IOException ioEx) {
					ioEx.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * commit writes synchronously, so once this returns, getStatus elsewhere reads the new status.
	 */
	private void setStatus(PlaylistStatus aStatus) {
		status = aStatus;

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null)  {
			SharedPreferences.Editor prefEditor = prefs.edit();
			if (prefEditor != null)  {
				prefEditor.putString(PREFS_KEY_STATUS, status.name());
				prefEditor.commit();
			}
		}
	}

	/**
	 * The status extra comes from the field, so setStatus must run before this; the filename and
	 * id extras are omitted when null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			broadcast.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(broadcast);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store that is saving is left to finish. Other pending or running stores, and any
		// pending or running expander, are cancelled as the service is torn down.
		if (status != PlaylistStatus.SAVING) {
			if (playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
				playlistStore.state = TaskState.CANCELLED;
			}
		}

		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action))  {
				// Load the playlist in the background
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default of 86,400,000 ms equals one day.
				long freshAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, freshAgeMilliSecs);

					// Make sure nothing has canceled the process
					if (cancelled || (playlistStore != null && playlistStore.isCancelled())
							|| (playlistExpander != null && playlistExpander.isCancelled()))  {
						// The cancel check comes after the load and overrides its result, even a
						// successful one; the expander condition matters only if an earlier EXPAND
						// left one on this instance.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist == null) {
						// The status extra tells receivers the reason, for example NOT_FOUND or
						// STALE.
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcast);
					} else if (playlist != null) {
						// Load the playlist (so that anything watching this broadcast can access the data)
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);

							// Receivers get only the filename, so currentPlaylist has to hold the
							// data before sending; status remains FRESH.
							currentPlaylist = playlist;
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					}
				}
			} else if (ACTION_EXPAND.equals(action))  {
				setStatus(PlaylistStatus.EXPANDING);

				// Without an earlier LOAD or setCurrentPlaylist there is nothing to expand, and
				// the error goes out with no id.
				Playlist unexpanded = getCurrentPlaylist();
				if (unexpanded == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					// Saved early so error broadcasts can still name the source playlist once
					// currentPlaylist changes.
					String unexpandedId = unexpanded.getId();
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, so with the flag set savePlaylist runs and
					// reports ERROR_SAVING; only an empty filename skips the save.
					boolean saveAfterExpanding = (!"".equals(filename)
							&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

					// Make sure nothing has canceled the process
					Playlist playlist = null;
					// Only this branch can set CANCELLED_EXPANDING before the check below, so that
					// check recognises this case and the cancellation is not broadcast a second
					// time.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, unexpanded.getId());
					} else if (unexpanded != null) {
						// Load the resources for creating the new playlist
						Resources res = getResources();
						if (res != null) {
							// Built from the source playlist's id and title, then given its
							// description, author, image URL and category plus tracks from the
							// four arrays taken side by side.
							playlistExpander = new PlaylistExpander(unexpanded.getId(), unexpanded.getTitle());
							if (playlistExpander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);

								playlist = playlistExpander.setDescription(unexpanded.getDescription())
										.setAuthor(unexpanded.getAuthor())
										.setImageUrl(unexpanded.getImageUrl())
										.setCategory(unexpanded.getCategory())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}

					// Make sure nothing has canceled the process
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Cancellation before building the expander was already reported
					} else if (playlistExpander != null && playlistExpander.isCancelled())  {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, unexpandedId);
					} else if (playlist == null) {
						// Covers missing resources or a null result from build.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, unexpandedId);
					} else {
						// Load the playlist (so that anything watching this broadcast can access the data)
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);

							// From here on, SAVE and EXPAND operate on the expanded playlist.
							currentPlaylist = playlist;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(broadcast);
						}

						// Runs on the worker thread after the EXPANDED broadcast, leaving status
						// SAVED or ERROR_SAVING.
						if (saveAfterExpanding)
							savePlaylist(playlist, filename);
					}
				}
			} else if (ACTION_SAVE.equals(action))  {
				// Setting SAVING first keeps onDestroy from cancelling the store mid-call;
				// savePlaylist repeats it.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action))  {
				// Do nothing here, just use the onStartCommand for this
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread as soon as the intent arrives, before queueing, so a cancel
		// reaches work already in progress.
		if (intent != null)  {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action))  {
				cancelled = true;
				if (playlistStore != null)
					playlistStore.state = TaskState.CANCELLED;
				if (playlistExpander != null)
					playlistExpander.cancel();
				// Stopping leads to onDestroy, which cancels any store or expander still pending
				// or running.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
