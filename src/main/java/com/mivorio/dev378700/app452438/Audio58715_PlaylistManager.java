/*
 * Carries out playlist load, expand and save requests serially on an IntentService worker thread,
 * with the working playlist held in a static field visible to the whole process. Progress is kept
 * as a PlaylistStatus, both in a volatile field and in private SharedPreferences under this
 * service's own name, so static helpers like readStatus answer from any Context. Each request ends
 * with a broadcast of loaded, not loaded, expanded, saved or error. EXPAND and SAVE use whatever
 * currentPlaylist holds, so a LOAD or setCurrentPlaylist has to come first. A CANCEL is acted on
 * in onStartCommand on the main thread, which flags the running file handler and expander.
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

public class Audio58715_PlaylistManager extends IntentService
{
	/**
	 * Volatile because onStartCommand sets it on the main thread while the worker reads it; it is
	 * never cleared, so once cancelled every later LOAD or EXPAND on this instance reports
	 * cancellation.
	 */
	private volatile boolean cancelled;
	/**
	 * Points at the latest read or write handler; onDestroy and CANCEL cancel this one, so each
	 * load and save installs a new one first.
	 */
	private volatile PlaylistFile fileHandler;
	private volatile PlaylistExpander expander;
	/**
	 * Most recent status from updateStatus; the static queries read the SharedPreferences copy
	 * instead.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Process-wide: only a successful LOAD or EXPAND replaces it, and EXPAND and SAVE both read
	 * it.
	 */
	private static Playlist currentPlaylist;

	public Audio58715_PlaylistManager()
	{
		super("Audio58715_PlaylistManager");
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Gives back a playlist only when the file was read and is not too old; otherwise null, with
	 * the cause left in status as STALE, NOT_FOUND or ERROR_LOADING, or LOADING left as is when
	 * the read was cancelled or failed without an exception.
	 */
	private Playlist loadPlaylist(final String filename, final long maxPlaylistAge)
	{
		Playlist playlist = null;
		fileHandler = new PlaylistFile();

		try {
			if (fileHandler != null) {
				// Captured before reading so the read's own duration does not add to the age.
				final long timeNow = System.currentTimeMillis();
				fileHandler.read(this, filename);

				if (!(fileHandler.isCancelled() || fileHandler.hasFailed())) {
					final long playlistAge = (timeNow - fileHandler.timestamp);
					
					// Age checking is off when maxPlaylistAge is 0 or less, and a future timestamp
					// (negative age) is treated as stale. Example: limit 86400000 ms, file written
					// 90000000 ms ago, result STALE and null.
					if ((maxPlaylistAge > 0) && ((playlistAge < 0) || (playlistAge > maxPlaylistAge))) {
						updateStatus(PlaylistStatus.STALE);
					} else {
						playlist = fileHandler.toPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					}
				}
			}
		} catch (final FileNotFoundException fnf) {
			updateStatus(PlaylistStatus.NOT_FOUND);
		} catch (final IOException ioe) {
			ioe.printStackTrace();
			updateStatus(PlaylistStatus.ERROR_LOADING);
		}

		return playlist;
	}

	/**
	 * Gives the last committed status, or UNKNOWN if nothing was stored; valueOf throws
	 * IllegalArgumentException for a stored name that is not a PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager", Context.MODE_PRIVATE);

		if ((prefs != null) && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/**
	 * Other components use this to hand in the playlist a later EXPAND or SAVE will use.
	 */
	static void setCurrentPlaylist(final Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * Writes the file and broadcasts PLAYLIST_SAVED on success; a null playlist, null or empty
	 * filename, or IOException from write leads to ERROR_SAVING and an error broadcast with the
	 * filename.
	 */
	private void savePlaylist(final Playlist playlist, final String filename)
	{
		if ((playlist != null) && (filename != null) && !"".equals(filename)) {
			updateStatus(PlaylistStatus.SAVING);
			// Installing the new handler means onDestroy and CANCEL target this write.
			fileHandler = new PlaylistFile(playlist);

			if (fileHandler == null) {
				return;
			}

			try {
				fileHandler.write(this, filename);
				updateStatus(PlaylistStatus.SAVED);

				final Intent intent = new Intent();
				intent.setAction("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);

				// The early return keeps success from falling into the error reporting below.
				return;
			} catch (final IOException ioe) {
				ioe.printStackTrace();
			}
		}
		
		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * commit() is synchronous, so the status is stored before any following broadcast and
	 * readStatus in a receiver already sees it.
	 */
	private void updateStatus(final PlaylistStatus status)
	{
		this.status = status;

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager", Context.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * The STATUS extra lets receivers tell the failure or cancellation apart; FILENAME and
	 * PLAYLIST_ID are attached only when given.
	 */
	private void broadcastError(final String filename, final String playlistId)
	{
		final Intent intent = new Intent();
		intent.setAction("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.broadcast.ERROR");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());

		if (filename != null) {
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
		}

		if (playlistId != null) {
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}

		sendBroadcast(intent);
	}

	static boolean isExpanding(final ContextWrapper context)
	{
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(final ContextWrapper context)
	{
		final PlaylistStatus status = readStatus(context);
		return  (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(final ContextWrapper context)
	{
		final PlaylistStatus status = readStatus(context);
		return  (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		if (status != PlaylistStatus.SAVING) {
			// Only allow requests from clients to terminate thread if we weren't in the middle of saving a playlist to file.
			if (fileHandler != null) {
				if (fileHandler.isInProgress() || fileHandler.isNotStarted()) {
					fileHandler.state = TaskState.CANCELLED;
				}
			}
		}

		// The expander is cancelled regardless of status, even while saving.
		if (expander != null) {
			if (expander.isInProgress() || expander.isNotStarted()) {
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	/**
	 * Handled on the worker thread, strictly one intent after another; a null intent or an
	 * unrecognised action does nothing.
	 */
	@Override
	protected void onHandleIntent(final Intent intent)
	{
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.action.LOAD".equals(action)) {
				updateStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
				// If the caller sets no maximum age, 86400000 ms (24 hours) is used.
				final long maxPlaylistAge = intent.getLongExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				if ((filename != null) && !"".equals(filename)) {
					final Playlist playlistRead = loadPlaylist(filename, maxPlaylistAge);

					// Any cancellation discards the result, even a playlist that was read; the
					// expander here can only be one left over from an earlier EXPAND.
					if (cancelled || ((fileHandler != null) && fileHandler.isCancelled()) || ((expander != null) && expander.isCancelled())) {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlistRead != null) {
						if (playlistRead != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory("android.intent.category.DEFAULT");
							// Only a successful load updates currentPlaylist, and it does so
							// before broadcasting.
							currentPlaylist = playlistRead;
							broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						// No playlist and no cancellation: the STATUS extra names the cause
						// loadPlaylist recorded, for example STALE, NOT_FOUND or ERROR_LOADING.
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory("android.intent.category.DEFAULT");
						broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
						broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcastIntent);
					}
				} else {
					// Reached when the filename is null or empty, before any read.
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.action.EXPAND".equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);

				// Taken once into a local so a concurrent setCurrentPlaylist cannot change the
				// playlist being expanded.
				final Playlist playlistToExpand = currentPlaylist;

				if (playlistToExpand != null) {
					final String playlistId = playlistToExpand.getId();
					// Each of the four array IDs is required: an absent extra becomes 0, not a
					// valid resource ID, and getStringArray throws Resources.NotFoundException for
					// it.
					final int filePathsResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
					boolean savePlaylist = false;

					// Saving is off for an empty filename; a null filename still allows it, and
					// savePlaylist then fails with ERROR_SAVING.
					if (!"".equals(filename)) {
						savePlaylist = intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					Playlist expandedPlaylist = null;

					if (cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.getId());
					} else if (playlistToExpand != null) {
						final Resources resources = getResources();

						if (resources != null) {
							expander = new PlaylistExpander(playlistToExpand.getId(), playlistToExpand.getName());

							if (expander != null) {
								final String[] filePaths = resources.getStringArray(filePathsResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);
								// The expander starts from the current playlist's tracks, track
								// index, shuffle and repeat modes and appends one track per entry
								// of the four arrays.
								expandedPlaylist =
									expander.withTracks(playlistToExpand.getTracks()).withCurrentTrackIndex(playlistToExpand.getCurrentTrackIndex())
										.withShuffleMode(playlistToExpand.getShuffleMode()).withRepeatMode(playlistToExpand.getRepeatMode())
										.addTracks(filePaths, titles, descriptions, trackTypes)
										.build();
							}
						}
					}

					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Cancellation before building the expander was already reported
					} else if ((expander != null) && expander.isCancelled()) {
						// A cancel arriving from the main thread during building overrides any
						// playlist the build produced.
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						// EXPANDED is stored and currentPlaylist swapped before broadcasting, so
						// receivers read the expanded playlist.
						updateStatus(PlaylistStatus.EXPANDED);
					
						if (expandedPlaylist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory("android.intent.category.DEFAULT");
							currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(broadcastIntent);
						}
			
						// Saving comes after the expanded broadcast, so a failed save leaves the
						// expansion in effect and is reported on its own as ERROR_SAVING.
						if (savePlaylist) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						// Missing resources or a null build result is reported as an expansion
						// error.
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// There is no current playlist to expand.
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.action.SAVE".equals(action)) {
				// Marked before savePlaylist so isSavingOrExpanding is true from the start of
				// handling.
				updateStatus(PlaylistStatus.SAVING);

				final Playlist playlistToSave = currentPlaylist;
				final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
				savePlaylist(playlistToSave, filename);
			} else if ("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.action.CANCEL".equals(action)) {
			}
		}
	}

	/**
	 * Called on the main thread for each incoming intent before it is queued, so a CANCEL can stop
	 * work already running. It cancels the file handler even mid-save, which onDestroy does not.
	 * The intent is still forwarded, and onHandleIntent ignores CANCEL.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.mivorio.dev378700.app452438.Audio58715.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;

				if (fileHandler != null) {
					fileHandler.state = TaskState.CANCELLED;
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
