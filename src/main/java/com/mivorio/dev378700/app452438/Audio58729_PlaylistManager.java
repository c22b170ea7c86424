/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * dispatching on the intent action in onHandleIntent and reporting each outcome as a broadcast
 * with CATEGORY_DEFAULT. The playlist being worked on sits in a static field, so it outlives each
 * service instance and is shared with callers through the static getter and setter. Each step
 * records a PlaylistStatus both in a field and, through setStatus, in private SharedPreferences,
 * which the static status queries read so other components can check progress before queuing more
 * work. A CANCEL intent is caught in onStartCommand on the main thread, marks the current store
 * and expander cancelled and stops the service.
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
 * Handles long-running playlist operations:
 *      * saving and loading of playlists
 *      * expanding the current playlist
 *
 * The current playlist is kept in a static field. The status of the class is maintained in the
 * SharedPreference {@value Audio58729_PlaylistManager#SHARED_PREFS_NAME}. It can be checked by
 * any component that needs to use the class or the data that it stores, e.g. before queuing
 * another operation on this {@link IntentService}.
 */
public class Audio58729_PlaylistManager extends IntentService {

    /**
     * SharedPreferences file holding the persisted status; getStatus and setStatus must use this
     * same name and the STATUS key for readers to see what the worker wrote.
     */
    private static final String SHARED_PREFS_NAME = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager";
    private static final String STATUS = "STATUS";

    /**
     * Actions accepted by onHandleIntent; CANCEL is acted on in onStartCommand before it is
     * queued.
     */
    private static final String LOAD_ACTION = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager.action.LOAD";
    private static final String EXPAND_ACTION = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager.action.EXPAND";
    private static final String SAVE_ACTION = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager.action.SAVE";
    private static final String CANCEL_ACTION = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager.action.CANCEL";

    /**
     * Outcome broadcasts. Cancellations, bad arguments and save or expand failures go out as
     * ERROR_ACTION with the status name in EXTRA_STATUS, while a load that yields no playlist is
     * reported as PLAYLIST_NOT_LOADED_ACTION.
     */
    private static final String PLAYLIST_SAVED_ACTION = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String PLAYLIST_LOADED_ACTION = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String PLAYLIST_NOT_LOADED_ACTION = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String PLAYLIST_EXPANDED_ACTION = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ERROR_ACTION = "com.mivorio.dev378700.app452438.Audio58729.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys lack the numbered class segment that the action names carry, so they are the same
     * strings in both manager classes.
     */
    private static final String EXTRA_FILENAME = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/**
	 * Static, so a playlist loaded or expanded by one service instance stays available after that
	 * instance is destroyed; it is replaced only by a successful load or expand, or through
	 * setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Set by onStartCommand on the main thread and read in onHandleIntent on the worker thread,
	 * hence volatile; nothing shown resets it, so it holds for the rest of this instance.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status set; broadcastError and the NOT_LOADED broadcast read it,
	 * so setStatus must run before either.
	 */
	private volatile PlaylistStatus status;
	/**
	 * The store and expander in use are kept in fields so onStartCommand and onDestroy can mark
	 * them cancelled while the worker thread is still inside load, save or expand.
	 */
	private volatile PlaylistStore playlistFile;
	private volatile PlaylistExpander playlistExpander;
	
	public Audio58729_PlaylistManager() {
		super("Audio58729_PlaylistManager");
		// Only the field starts as UNKNOWN; the persisted value is untouched until the first
		// setStatus, so getStatus may still report the previous instance's last status.
		status = PlaylistStatus.UNKNOWN;
	}

	/**
	 * Get a reference to the current playlist, if one is loaded.
	 * @return A reference to the current playlist, if one exists, null otherwise
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

    /**
     * Load a playlist from a file. The {@link PlaylistStatus} is set to
     *    FRESH if the file is loaded and is not older than maxAgeMillis.
     *    STALE if the file is older than maxAgeMillis; the playlist is not returned then.
     *    NOT_FOUND if the file is not found.
     *    ERROR_LOADING if some other IO error occurs.
     * @param filename (String) The file from which the playlist is loaded
     * @param maxAgeMillis (long) Maximum age of file for use in milliseconds. A value of
     *        0 or less disables the age check.
     * @return The loaded playlist, or null if none was loaded
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist pl = null;

        // Assigned to the field before loading starts so a concurrent cancel can reach this store.
        playlistFile = new PlaylistStore();
        if(playlistFile != null) {
            try {
                // The clock is read before loading, so the age is measured from the start of the
                // load rather than its end.
                long now = System.currentTimeMillis();
                playlistFile.load(this,filename);

                // If the store was cancelled or flagged an error without throwing, no status is
                // set here and null is returned, leaving the caller's LOADING in place.
                if( !playlistFile.isCancelled() && !playlistFile.hasError() ) {

                    long age = now - playlistFile.timestamp;
                    // With the default max age of 86,400,000 ms, a file stamped 25 hours ago has
                    // age 90,000,000 and is STALE; a future timestamp gives a negative age and is
                    // STALE too, while maxAgeMillis of 0 or less skips both tests.
                    if( maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis) ) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        pl = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // This catch must precede the IOException one because FileNotFoundException is its
                // subclass.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }
    
    /**
     * Get the current playlist manager status. If no status yet exists, the UNKNOWN code
     * is returned.
     * @param context (ContextWrapper) Some object that is a subclass of e.g. Context
     * @return {@link PlaylistStatus} value
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        // Returned when the preferences hold no status yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(
                SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);

        if( prefs != null  &&  prefs.contains(STATUS)) {
            // The stored string is the enum name written by setStatus, so valueOf maps it back;
            // the default argument is never used because contains was checked first.
            status = PlaylistStatus.valueOf(prefs.getString(STATUS,PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

	/**
	 * Set the current playlist.
	 * @param playlist  The playlist to use as the current one
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}


	private void savePlaylist(Playlist playlist, String filename) {

		// A null playlist, null filename or empty filename skips the save and falls through to
		// ERROR_SAVING and an error broadcast carrying the filename when non-null.
		if( playlist!= null && filename != null && !"".equals(filename)) {

			// SAVING is persisted before writing so isSavingOrExpanding reports true, and
			// onDestroy leaves the store uncancelled, while the write runs.
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistStore(playlist);
			if(playlistFile == null) {
				return;
			}
	
			try {
				playlistFile.save(this,filename);
				setStatus(PlaylistStatus.SAVED);

				Intent intent = new Intent();
				intent.setAction(PLAYLIST_SAVED_ACTION);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intent);
                // Returning here skips the shared failure path below, which is reached both by
                // rejected arguments and by an IOException from save.
                return;

			} catch (IOException e) {
				/* Error saving file
				 */
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename,null);
    }
	
	/* 
	 * Set status of playlist manager and store it in the SharedPreferences
	 * {@value #SHARED_PREFS_NAME}
	 * @param status 
	 */
	private void setStatus(PlaylistStatus status) {
		// Field first, so broadcastError, which reads this.status, reports the new value.
		this.status = status;

		SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME,MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(STATUS, status.name());
                // commit blocks until the value is written, so a getStatus call made after this
                // returns sees it; blocking is acceptable because every caller runs on the worker
                // thread.
                editor.commit();
            }
        }
	}

    private void broadcastError(String filename,String playlistIdentifier) {

        Intent intent = new Intent();
        intent.setAction(ERROR_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name comes from the field, so callers set the failing status first; filename
        // and playlist ID are added only when non-null.
        intent.putExtra(EXTRA_STATUS, status.name());
        if(filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if(playlistIdentifier != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistIdentifier);
        }
        sendBroadcast(intent);
    }

    /**
     * The static checks read the persisted status rather than the instance field, so they need no
     * service instance and reflect the last setStatus made by any instance of this class.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
	public void onDestroy() {
        // A store is marked cancelled only when no save is under way, so destroying the service
        // does not interrupt a save; the expander is cancelled whenever it is pending or running.
        if (status != PlaylistStatus.SAVING &&
                playlistFile != null &&
                (playlistFile.isPending() || playlistFile.isRunning())
                ) {
            playlistFile.state = TaskState.CANCELLED;
        }

        if (playlistExpander != null &&
                (playlistExpander.isPending() || playlistExpander.isRunning())
                ) {
            playlistExpander.cancel();
        }
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {

			String action = intent.getAction();
            // LOADING is persisted first so isLoadingOrExpanding reports true during the load.
            if (LOAD_ACTION.equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Default max age is 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; the int product
                // fits and widens to long.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,24 * 60 *60 * 1000);
                boolean okToProceed = true;

                if( filename != null && !"".equals(filename)) {
                    Playlist loadedPL = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked after the load returns; a cancelled expander left
                    // from an earlier expand in this instance also counts, so the load is then
                    // reported as cancelled.
                    if (cancelled ||
                            (playlistFile != null && playlistFile.isCancelled()) ||
                            (playlistExpander != null && playlistExpander.isCancelled())
                            ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        okToProceed = false;
                    }

                    if(okToProceed) {

                        // Only a loaded playlist replaces currentPlaylist; the broadcast carries
                        // just the filename, and receivers fetch the playlist through
                        // getCurrentPlaylist.
                        if (loadedPL != null) {
                            Intent broadCastIntent = new Intent();
                            broadCastIntent.setAction(PLAYLIST_LOADED_ACTION);
                            broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = loadedPL;
                            broadCastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadCastIntent);

                        } else {
                            // Broadcast that no playlist was loaded, with the reason in the status
                            Intent broadCastIntent = new Intent();
                            broadCastIntent.setAction(PLAYLIST_NOT_LOADED_ACTION);
                            broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Status here is STALE, NOT_FOUND or ERROR_LOADING from loadPlaylist,
                            // or still LOADING if the store flagged an error without throwing.
                            broadCastIntent.putExtra(EXTRA_STATUS, status.name());
                            broadCastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadCastIntent);
                        }
                    } else {
                        broadcastError(filename,null);
                    }
				} else {
					// A null or empty filename never reaches loadPlaylist.
					setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename,null);
				}
				
			} else if (EXPAND_ACTION.equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);
				// Read once into a local so a setCurrentPlaylist call during expansion does not
				// change which playlist is expanded.
				Playlist playlist = currentPlaylist;
				Playlist expandedPlaylist = null;
				String playlistIdentifier = null;

				if(playlist != null) {
					playlistIdentifier = playlist.getId();
					
					// Missing extras default to 0, which is not a valid resource ID, so callers
					// must pass all four array IDs or getStringArray throws
					// Resources.NotFoundException.
					int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID,0);
					int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID,0);
					int descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,0);
					int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID,0);

                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean save = false;

                    // A null filename passes this test, so with the flag set save becomes true and
                    // savePlaylist then rejects it, ending in ERROR_SAVING after the EXPANDED
                    // broadcast.
                    if(  !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)
                            ) {
                        save = true;
                    }

                    // A cancel that arrived before expansion starts is reported here, and the
                    // expander is never built.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null,playlist.getId());

                    } else if (playlist != null) {

						Resources resources = getResources();
						if(resources != null) {
							// Stored in the field before expand runs so onStartCommand or
							// onDestroy can cancel it mid-expansion.
							playlistExpander = new PlaylistExpander(playlist.getId(),playlist.getTitle());
							if(playlistExpander != null) {

								String[] filesArray = resources.getStringArray(filesResID);
								String[] titlesArray = resources.getStringArray(titlesResID);
								String[] descriptionsArray = resources.getStringArray(descriptionsResID);
								String[] trackTypesArray = resources.getStringArray(trackTypesResID);

				        		// Existing tracks, image, description and genre are passed along
				        		// with the four resource arrays; the result is used only if none
				        		// of the cancellation checks below fire.
				        		expandedPlaylist  = playlistExpander.
				        				withTracks(playlist.getTracks()).
				        				with(playlist.getImage()).
				        				with(playlist.getDescription()).
				        				with(playlist.getGenre()).
				        				withTrackArrays(filesArray, titlesArray, descriptionsArray, trackTypesArray).
				        				expand();
							}
						}
					}
				
					// Checking the status stops a second error broadcast for a cancel already
					// reported above.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
	                    // Cancellation before building the expander was already reported
					} else if (playlistExpander != null  && playlistExpander.isCancelled() ) {
	                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	                    broadcastError(null,playlistIdentifier);

					} else if(expandedPlaylist != null  ) {
						// EXPANDED is set before the optional save, so after a successful save the
						// persisted status ends as SAVED, not EXPANDED.
						setStatus(PlaylistStatus.EXPANDED);

						if(expandedPlaylist != null) {
							// Broadcast change to playlist
							Intent broadCastIntent = new Intent();
							broadCastIntent.setAction(PLAYLIST_EXPANDED_ACTION);
							broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// currentPlaylist is replaced before the broadcast so receivers
							// calling getCurrentPlaylist see the expanded playlist.
							currentPlaylist = expandedPlaylist;
							broadCastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(broadCastIntent);
						}
	                    if(save) {
	                        savePlaylist(expandedPlaylist, filename);
	                    }

					} else {
						// Reached when resources were null or expansion produced no playlist.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
	                    broadcastError(null,playlistIdentifier);
					}
				} else {
					// No current playlist to expand, so the error carries neither filename nor ID.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null,null);
				}
					
			} else if (SAVE_ACTION.equals(action)) {
				// Persisted before savePlaylist checks its arguments, so a rejected request moves
				// from SAVING to ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);

            } else if ( CANCEL_ACTION.equals(action) ) {
                // Cancellation is handled in onStartCommand
            }
		}
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread, so a cancel takes effect at once instead of
		// waiting in the worker queue behind the running request.
		if (intent != null && CANCEL_ACTION.equals(intent.getAction())) {

			cancelled = true;
			if(playlistFile != null) {
				playlistFile.state = TaskState.CANCELLED;
			}
			if(playlistExpander != null) {
				playlistExpander.cancel();
			}
	    	// stopSelf ends the service, which runs onDestroy; the cancel intent is still handed
	    	// to super below, and onHandleIntent ignores it if it is ever handled.
	    	stopSelf();
	    }

	    return super.onStartCommand(intent, flags, startId);
	}


}
