/*
 * Runs load, expand and save requests one at a time on the IntentService worker thread, and keeps
 * the resulting playlist in a static field that every instance and getCurrentPlaylist share. Each
 * step records a PlaylistStatus through setStatus, which also commits it to private
 * SharedPreferences so the static readStatus helpers can report progress from any context. Loading
 * reads through a PlaylistStore, expanding builds a new playlist with PlaylistExpander from four
 * string-array resources, and saving writes through another PlaylistStore. A CANCEL request is
 * acted on in onStartCommand by flagging fields that the worker checks after each step, and every
 * outcome goes out as a broadcast.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.IOException;

/**
 * PlaylistManager is a service that loads, expands and saves a playlist.
 * <p>
 * The service can be given the following actions to perform:
 * <ul>
 * <li>load the playlist from the given filename
 * <li>expand the current playlist
 * <li>save the current playlist to the given filename
 * <li>cancel the running operation
 * </ul>
 * <p>
 * Errors are reported via broadcast.
 */
public class Audio58718_PlaylistManager extends IntentService {

	/**
	 * Static, so the playlist outlives one service instance; LOAD and a successful EXPAND replace
	 * it, SAVE and EXPAND read it, and setCurrentPlaylist lets other code put one in place.
	 */
	private static Playlist currentPlaylist = null;

	/**
	 * Volatile because onStartCommand and onDestroy read and cancel these on the main thread while
	 * onHandleIntent assigns them on the worker thread.
	 */
	volatile private PlaylistExpander expander;

	volatile private PlaylistStore fileStore;
	
	/**
	 * In-memory copy of the last status set; error and not-loaded broadcasts send its name, and
	 * onDestroy checks it to leave a running save alone.
	 */
	volatile private PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	
	/**
	 * Set only by a CANCEL in onStartCommand, and nothing in this class clears it, so once set,
	 * every later LOAD on this instance reports CANCELLED_LOADING and every EXPAND reports
	 * CANCELLED_EXPANDING.
	 */
	volatile private boolean cancelled;

	public Audio58718_PlaylistManager() {
		super("Audio58718_PlaylistManager");
	}

	/**
	 * Returns a playlist only when the file opens, the store is neither cancelled nor failed, and
	 * the file is fresh enough; otherwise it returns null and leaves the reason in status: STALE,
	 * NOT_FOUND or ERROR_LOADING, or still LOADING if the store ended cancelled or failed without
	 * throwing.
	 */
	private Playlist loadPlaylist(String filename,long maxAgeMilliseconds) {
		Playlist result = null;
		fileStore = new PlaylistStore();
		if (fileStore != null) {
			try {
				long now = System.currentTimeMillis();
				fileStore.open(this,filename);
				if (!fileStore.isCancelled() && !fileStore.isFailed()) {
					long age = now - fileStore.lastModified;
					// A limit of 0 or less turns the age check off, and a negative age (modified
					// after now) counts as stale. With the default 86,400,000 ms, a file modified
					// 25 hours ago has age 90,000,000 ms and is marked STALE without being read.
					if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						result = fileStore.read(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (java.io.FileNotFoundException fnf) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (java.io.IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}
	
	/**
	 * Reads the same preference name and key that setStatus writes, returning UNKNOWN when nothing
	 * is stored; valueOf needs the text to be a constant name, which setStatus stores via name().
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus readStatus = PlaylistStatus.UNKNOWN;
		// read persisted status
		SharedPreferences settings = context.getSharedPreferences("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			if (settings.contains("STATUS")) {
				String statusName = settings.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				readStatus = PlaylistStatus.valueOf(statusName);
			}
		}
		return readStatus;
	}

	static void setCurrentPlaylist(Playlist currentPlaylist) {
		Audio58718_PlaylistManager.currentPlaylist = currentPlaylist;
	}

	/**
	 * Succeeds only with a non-null playlist and a non-empty filename; every other outcome,
	 * including an IOException from write, ends in ERROR_SAVING plus an ERROR broadcast that
	 * carries the filename when one exists.
	 */
	private void savePlaylist(Playlist useOutputPlaylist,String filename) {
		boolean ok = false;
		if (useOutputPlaylist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			fileStore = new PlaylistStore(useOutputPlaylist);
			if (fileStore != null) {
				try {
					fileStore.write(this,filename);
					setStatus(PlaylistStatus.SAVED);
					ok = true;
					Intent intent = new Intent();
					intent.setAction("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
					this.sendBroadcast(intent);
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		if (!ok) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename,null/*bad expandedID*/);
		}

	}

	/**
	 * Sets the field first and commits synchronously, so a following broadcastError sends the new
	 * status and readStatus in another context sees it once this returns.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		// persist status
		SharedPreferences settings = getSharedPreferences("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}				
	}

	/**
	 * The STATUS extra tells receivers which stage failed, so callers must call setStatus before
	 * this; FILENAME and PLAYLIST_ID are added only when non-null.
	 */
	private void broadcastError(String filename,String expandedID) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
		}
		if (expandedID != null) {
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", expandedID);
		}		
		this.sendBroadcast(intent);
	}

	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus storedStatus = readStatus(context);
		return (storedStatus == PlaylistStatus.LOADING || storedStatus == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus storedStatus = readStatus(context);
		return (storedStatus == PlaylistStatus.SAVING || storedStatus == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
	    super.onCreate(); 
	}

	@Override
	public void onDestroy() {
		// A store used while SAVING is left to finish; otherwise a store that is still running or
		// waiting is marked CANCELLED.
		if ((status != PlaylistStatus.SAVING) && (fileStore != null && (fileStore.isRunning() || fileStore.isWaiting())) ) {
			fileStore.state = TaskState.CANCELLED; 
		}
		if (expander != null && (expander.isRunning() || expander.isStarted())) {
			expander.cancel(); 
		}
	    super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents arrive here one at a time in queue order; a CANCEL also arrives after
		// onStartCommand has already acted on it.
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
				final long maxAgeMillisecs = intent.getLongExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", 24*60*60*1000);
				// valid filename?
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename,maxAgeMillisecs);
					// Checked after the load returns, so a cancel that came in during the read
					// wins over any playlist obtained; a cancelled expander left by an earlier
					// EXPAND also counts.
					if (cancelled || fileStore != null && fileStore.isCancelled() || expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename,null/*bad expandedID*/);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = playlist;
								broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
								this.sendBroadcast(broadcastIntent);
							}
						} else {
							// No playlist and no cancel: the STATUS extra carries what
							// loadPlaylist left, letting receivers tell STALE from NOT_FOUND or
							// ERROR_LOADING.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", filename);
							this.sendBroadcast(broadcastIntent);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename,null/*bad expandedID*/);
	}				
			
			} else if ("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist expandablePlaylist = currentPlaylist;
				if (expandablePlaylist != null) {
					final String originalUnexpandedID = expandablePlaylist.getId();
					final int fileRefsItemID = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesItemID = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsItemID = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesItemID = intent.getIntExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String fileToSave = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
					// An empty filename forces false; a missing filename still reads the flag, and
					// savePlaylist then ends in ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(fileToSave) ? intent.getBooleanExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) : false;
					Playlist expandedPlaylist = null;
					// Reported here with the unexpanded ID; the status check below then skips any
					// further report.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError((String)null,expandablePlaylist.getId());
					} else if (expandablePlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(expandablePlaylist.getId(), expandablePlaylist.getUrl());
							if (expander != null) {
								String[] fileRefsItem = resources.getStringArray(fileRefsItemID);
								String[] titlesItem = resources.getStringArray(titlesItemID);
								String[] descriptionsItem = resources.getStringArray(descriptionsItemID);
								String[] trackTypesItem = resources.getStringArray(trackTypesItemID);
								// Copies title, author, description and name (as owner) from the
								// source and adds tracks from the four arrays in file, title,
								// description, track-type order.
								expandedPlaylist = expander.setTitle(expandablePlaylist.getTitle()).setAuthor(expandablePlaylist.getAuthor()).setDescription(expandablePlaylist.getDescription()).setOwner(expandablePlaylist.getName()).setTracks(fileRefsItem,titlesItem,descriptionsItem,trackTypesItem).build();
							}
						}
					}
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Cancellation before building the expander was already reported
					} else if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError((String)null,originalUnexpandedID);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							this.sendBroadcast(broadcastIntent);
						}
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist,fileToSave);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError((String)null,originalUnexpandedID);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError((String)null,(String)null);
				}
			} else if ("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String fileToSave = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist,fileToSave);
			} else if ("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.action.CANCEL".equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// Runs on the main thread as the request arrives, so a cancel can reach the store or
			// expander that onHandleIntent is using instead of waiting behind it in the queue.
			if ("com.mivorio.dev378700.app452438.Audio58718.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (fileStore != null) {
					fileStore.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				this.stopSelf();
			}
		}
		// Every intent, CANCEL included, is still queued for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
}
