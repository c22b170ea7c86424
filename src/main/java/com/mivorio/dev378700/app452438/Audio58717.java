/*
 * Shows a fixed audio playlist as a list screen with play, pause, seek, shuffle and repeat
 * controls, and drives an AudioService that does the actual playback. The playlist is built
 * directly from resource arrays, or, when it can be expanded, is loaded, expanded and saved by
 * Audio58717_PlaylistManager through intents, with results arriving as broadcasts in
 * PlaylistManagerReceiver. The fields playlist and audioService are shared by the activity, its
 * nested receivers and the helper objects it hands itself to, and most methods null-check both
 * because either may be absent at any moment. onStart binds the service and registers the
 * receivers, and onStop saves, unbinds and unregisters in mirror order. Repeat and play order are
 * persisted in a named preferences file, while list scroll position lives in the activity's own
 * preferences.
 */
package com.mivorio.dev378700.app452438;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * One onClick handles every transport and mode button, because onCreate registers this activity as
 * the click listener on each of them.
 */
public class Audio58717 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Ids passed to showDialog; onCreateDialog builds the dialog for each id, and onPrepareDialog
	 * fills it or starts work each time it is shown.
	 */
	private static final int DIALOG_ABOUT_ID = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_WAIT_TRACK_INFO = 3;

	/**
	 * Context menu group ids pick the action in onContextItemSelected, while the item id of every
	 * entry carries the list position of the row that was long-pressed.
	 */
	private static final int MENU_GROUP_RINGTONE = 1;
	private static final int MENU_GROUP_NOTIFICATION = 2;
	private static final int MENU_GROUP_ALARM = 3;
	private static final int MENU_GROUP_SHARE = 4;
	private static final int MENU_GROUP_TRACK_INFO = 6;

	/**
	 * Named preferences file holding the repeat and play order; list position and current track
	 * are written instead to getPreferences, the activity's own file.
	 */
	private static final String ACTIVITY_PREFERENCES_NAME = "com.mivorio.dev378700.app452438.AudioActivity";
	private static final String ACTIVITY_DATA_REPEAT_MODE = "REPEAT_MODE";
	private static final String ACTIVITY_DATA_PLAYER_MODE = "PLAYLIST_MODE";
	private static final String ACTIVITY_DATA_LIST_INDEX = "listIndex";
	private static final String ACTIVITY_DATA_LIST_TOP = "listTop";
	private static final String ACTIVITY_DATA_PLAYER_STATE = "playerState";
	private static final String ACTIVITY_DATA_CURRENT_TRACK = "currentTrack";
	private static final String ACTIVITY_DATA_LIST_STATE = "listState";
	private static final String ACTIVITY_DATA_SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String ACTIVITY_DATA_GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String ACTIVITY_DATA_TITLE = "TrackInfoTitle";
	private static final String ACTIVITY_DATA_ALBUM = "TrackInfoAlbum";
	private static final String ACTIVITY_DATA_ARTIST = "TrackInfoArtist";
	private static final String ACTIVITY_DATA_YEAR = "TrackInfoYear";
	private static final String ACTIVITY_DATA_SHOUTCAST = "TrackInfoShoutcast";
	private static final String ACTIVITY_DATA_DESCRIPTION = "TrackInfoDescription";
	private static final String ACTIVITY_DATA_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String ACTIVITY_DATA_STATUS_TEXT = "StatusText";
	private static final String ACTIVITY_DATA_START_PROGRESS_WHEN_READY = "StartProgressWhenActionReady";
	private static final String ACTIVITY_DATA_NEED_REFRESH = "NeedRefreshAction";
	private static final String ACTIVITY_DATA_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";

	static boolean autoPlay = true;
	private static HomeAsUpHelper sHelper = new HomeAsUpHelper();

	private PlaylistManagerReceiver playlistManagerReceiver;
	private AsyncTask<?, ?, ?> playlistLoadTask;
	private View trackInfoView;
	/**
	 * Vertical scroll of the track info dialog, read from the scroll view in onSaveInstanceState
	 * and restored in onCreate so a rotation keeps the reading position.
	 */
	int trackInfoScrollY;

	/**
	 * Track info texts shown by onPrepareDialog; each is saved to and restored from the instance
	 * bundle, and an empty or null value hides its section.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	/**
	 * Item whose info is being fetched; set by the context menu, consumed by onPrepareDialog, and
	 * parcelled into the saved state so a recreated activity still knows it.
	 */
	AudioItem pendingTrackInfoItem;
	TrackInfoTask trackInfoTask;
	private boolean playlistExpandable;
	/**
	 * True only when onCreate ran without saved state; updateList clears it after its first check
	 * against the service, so that check runs once per fresh launch.
	 */
	boolean needsInitialSync;
	private boolean retainingInstance;
	private Parcelable savedListState;
	private MenuItem refreshMenuItem;
	/**
	 * Records that the refresh spinner was asked for before the refresh menu item existed;
	 * onCreateOptionsMenu applies it once the item is found.
	 */
	private boolean progressWhenReady;
	private boolean needRefreshAction;
	boolean showingTrackInfo;
	/**
	 * Added to adapter positions to turn them into playlist indices; at its default of 0 a row
	 * position and its playlist index are the same number.
	 */
	private int listOffset;

	Playlist playlist;
	CacheUpdateTask2 backgroundTask;

	SeekBar seekBar;
	TextView timeCurrent;
	private TextView timeTotal;
	private TextView trackTitle;
	private ImageView albumArt;
	private ImageButton playButton;
	private ImageButton pauseButton;
	String statusText;

	AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;
	boolean showingAlbumArt;
	AudioCacheService audioCacheService;
	boolean serviceBound;
	private SetRingtoneReceiver setRingtoneReceiver;

	/**
	 * -1 means the theme index has not been resolved yet; onCreate fills it from ActionBarHelper
	 * and it is then used for theming and fallback share text.
	 */
	int sourceIndex = -1;

	private PlaybackMode playerType = PlaybackMode.STREAM;
	/**
	 * A single Toast is created lazily and reused, so each new status message replaces the text of
	 * the previous one instead of queuing another toast.
	 */
	private Toast statusToast = null;

	boolean serviceConnected = false;
	/**
	 * Set when bindService is called and cleared in onStop only if the connection had been made,
	 * so onStart and playTrack do not bind twice while a bind is pending.
	 */
	private boolean serviceBindRequested = false;

	private boolean allowRingtone = true;
	private boolean allowNotificationSound = true;
	private boolean allowAlarmSound = true;
	private boolean allowShare = true;
	private boolean showShareAction = true;

	boolean trackInfoLoading = false;

	private final Handler uiHandler = new Handler();

	/**
	 * -1 until onCreate reads the default display's rotation.
	 */
	private int displayRotation = -1;

	/**
	 * Both connection objects receive this activity, so they can reach its package-private fields
	 * such as audioService and serviceConnected.
	 */
	private ServiceConnection playerConnection = new PlaybackServiceConnection(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection(this);

	/**
	 * Timer started by startProgressTimer and stopped by stopProgressTimer in response to playback
	 * state broadcasts.
	 */
	ProgressTimer playbackController = new ProgressTimer(new LoadingBlinkRunnable(this));
	/**
	 * Posted by updateSeekBar one second (1000 ms) after the seek bar is initialised while the
	 * service is playing.
	 */
	Runnable seekUpdater = new SeekUpdateRunnable(this);

	/**
	 * Builds the "listening to" text for an item: the title plus any artist, album and year in
	 * brackets, then the URL when the item has one. For title "Intro", artist "Band", album "Live"
	 * and no year the bracket part is "Intro (Band, Live)". Without a title only the URL is used,
	 * and a null item or missing URL gives an empty description inside the formatted string.
	 */
	private String getTrackDescription(AudioItem item) {
		String description;
		if (item != null) {
			description = item.getTitle();
			if (description != null && description.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				// Parts are joined with ", " in the fixed order artist, album, year, and the
				// brackets appear only when at least one part is non-empty.
				if (hasArtist || hasAlbum || hasYear) {
					String details = description + " (";
					if (hasArtist) {
						details = details + artist;
						if (hasAlbum) {
							details = details + ", " + album;
						}
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasAlbum) {
						details = details + album;
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasYear) {
						details = details + year;
					}
					description = details + ")";
				}
				// The URL is appended only in the titled branch; an item with no title gets its
				// URL through the else branch below instead.
				if (item.hasUrl()) {
					if (description.length() > 0) {
						description = description + " ";
					}
					description = description + item.getUrl();
				}
			} else {
				String url = item.getUrl();
				if (url != null && url.length() > 0) {
					description = item.getUrl();
				} else {
					description = "";
				}
			}
		} else {
			description = "";
		}
		return getString(R.string.listening_to, description);
	}

	/**
	 * Checks run in order: external storage mounted, playlist present, valid item, not a live
	 * stream, and telephony for the ringtone type. Each failure shows a toast; success only starts
	 * SetRingtoneService, whose outcome arrives later as a broadcast to SetRingtoneReceiver.
	 */
	private void setRingtone(int position, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(position)) {
					audioItem = playlist.getItem(position);
				}
				if (audioItem != null) {
					if (audioItem.getSource().isLive()) {
						//	Live stream, cannot set ringtone
						Toast.makeText(Audio58717.this, this.getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					} else {
						// Notification and alarm sounds are allowed on devices without a phone;
						// only the ringtone type needs telephony, matching the menu built in
						// onCreateContextMenu.
						if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(Audio58717.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						} else {
							//	Send the set ringtone intent to the service
							Intent serviceIntent = new Intent(Audio58717.this, SetRingtoneService.class);
							serviceIntent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_ITEM", audioItem);
							serviceIntent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							serviceIntent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
							startService(serviceIntent);
						}
					}
				} else {
					//	Could not get the selected item
					Toast.makeText(Audio58717.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				//	No playlist
				Toast.makeText(Audio58717.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			//	External storage is not available
			Toast.makeText(Audio58717.this, this.getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to read the saved JSON file; the answer arrives
	 * asynchronously as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, handled by
	 * PlaylistManagerReceiver. maxAgeMillis is passed through as the MAX_AGE_MILLISECS extra;
	 * callers use 86400000 ms, which is 24 hours, or 0.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.action.LOAD", null, Audio58717.this, Audio58717_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", "Audio58717_playlist.json");
		intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * Installs an adapter on the first call and afterwards hands the current playlist to the
	 * existing adapter, then restores the scroll position saved by saveListPosition. Called after
	 * every synchronous build and every playlist broadcast, so it must tolerate a null playlist.
	 */
	void updateList(ListView listView) {
		if (listView != null) {
			//	Update list adapter
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(Audio58717.this, playlist, R.layout.audio_list_row_audio58717));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// Defaults of 0 and 0 scroll a list with no saved position to its first row.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int currentItemPosition = prefs.getInt(ACTIVITY_DATA_LIST_INDEX, 0);
				int currentItemTop = prefs.getInt(ACTIVITY_DATA_LIST_TOP, 0);
				getListView().setSelectionFromTop(currentItemPosition, currentItemTop);
			}
			// Runs at most once per fresh launch. Playback starts at track 0 when the service asks
			// for auto-play, or is paused, with a different playlist.
			if (needsInitialSync && playlist != null && audioService != null) {
				boolean serviceIsPlayingThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Example: on a fresh launch the service is paused on another playlist, so track 0
				// of this playlist is played; if it is already playing this playlist nothing is
				// started.
				if ((audioService.isPaused() || audioService.isAutoPlayEnabled()) && ! serviceIsPlayingThisPlaylist) {
					//	Set the service to the current playlist, and start playing
					playTrack(0);
				}
				needsInitialSync = false;
			}
		}
	}

	/**
	 * Any PlayOrder other than SHUFFLE, including values the switch does not name, shows the
	 * shuffle-off icon.
	 */
	private void updateShuffleIndicator(PlayOrder mode) {
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (mode) {
				case SEQUENTIAL:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	/**
	 * Applies the order to the activity's playlist, then to the service's playlist, updates the
	 * icon, stores the order name in preferences and optionally shows a toast. Switching to
	 * SHUFFLE reshuffles; switching to SEQUENTIAL only changes the order flag here.
	 */
	private void setShuffleMode(PlayOrder mode, String toastText) {
		//	Set shuffle mode on the playlist and on the service's playlist if available
		if (playlist != null) {
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				// The service's playlist is reshuffled only when equalsPlaylist says it differs
				// from the activity's playlist, which was just shuffled above; with no activity
				// playlist it is always reshuffled.
				if (playlist != null ? ! servicePlaylist.equalsPlaylist(playlist) : true) {
					servicePlaylist.shuffle();
				}
			}
		}
		//	Update the shuffle icon
		updateShuffleIndicator(mode);

		//	Save in preferences for loading up next time
		SharedPreferences prefs = getSharedPreferences(ACTIVITY_PREFERENCES_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(ACTIVITY_DATA_PLAYER_MODE, mode.name());
				// commit writes synchronously, so getPlayOrder called right after this reads the
				// new value.
				editor.commit();
			}
		}

		//	Show toast if required
		if (toastText != null && toastText.length() > 0) {
			showStatusToast(toastText);
		}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (repeatMode) {
				case OFF:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			}
		}
	}

	/**
	 * Same sequence as setShuffleMode for the repeat mode: service, playlist, icon, preferences,
	 * optional toast; the service copy is set even when no playlist exists.
	 */
	private void setRepeatMode(RepeatMode mode, String toastText) {
		//	Set repeat mode on service if available
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		//	Update the repeat icon
		updateRepeatIndicator(mode);

		//	Save in preferences for loading up next time
		SharedPreferences prefs = getSharedPreferences(ACTIVITY_PREFERENCES_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(ACTIVITY_DATA_REPEAT_MODE, mode.name());
				editor.commit();
			}
		}

		//	Show toast if required
		if (toastText != null && toastText.length() > 0) {
			showStatusToast(toastText);
		}
	}

	/**
	 * Null or empty text is ignored so the existing toast is not shown blank.
	 */
	private void showStatusToast(String statusText) {
		if (statusText != null && statusText.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(Audio58717.this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(statusText);
				statusToast.show();
			}
		}
	}

	/**
	 * The pause button is shown only when playback is on and the service is playing this
	 * activity's playlist; in every other case the play button is shown. Button views are looked
	 * up lazily because onCreate may run before they exist.
	 */
	private void updatePlayPauseButtons(boolean playing) {
		boolean showPause = playing && isPlayingPlaylist();
		if (playButton == null) {
			playButton = ((ImageButton) findViewById(R.id.play));
		}
		if (playButton != null) {
			playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
		}
		if (pauseButton == null) {
			pauseButton = ((ImageButton) findViewById(R.id.pause));
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A URL counts as cached only when the cache service is bound and the file at the path it maps
	 * the URL to exists on disk; null or empty URLs are never cached.
	 */
	boolean isCached(String url) {
		return audioCacheService != null && url != null && url.length() > 0 && new File(audioCacheService.getPath(url)).exists();
	}

	/**
	 * Moves the playlist's current index, resets the service onto this playlist with auto-play
	 * off, and sends the play action with the track index. It reads the item through the list
	 * adapter, so it expects updateList to have installed one, and does nothing further when the
	 * service is not yet connected.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		AudioItem ai = (AudioItem) getListAdapter().getItem(position);
		if (ai != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.reset();
				audioService.setAutoPlay(false);

				//	Send the play intent to the service
				Intent serviceIntent = new Intent(audioService.getPlayAction(), null, Audio58717.this, audioService.getClass());
				serviceIntent.putExtra("com.mivorio.dev378700.app452438.extra.TRACK_INDEX", position);
				startService(serviceIntent);

				// updateSeekBar only refreshes the status text from the service's now-playing text
				// when trackTitle is null, so clearing the cached view forces that refresh.
				trackTitle = null;

				// Without a live connection the same intent is used to bind; once connected, the
				// seek bar is refreshed immediately instead.
				if (! serviceConnected) {
					serviceBindRequested = true;
					bindService(serviceIntent, playerConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	//	Hands the given playlist to the service, keeping the service's current track where possible
	private void syncServicePlaylist(Playlist newPlaylist) {
		// Hands newPlaylist to the service and resets it. When the service already holds a
		// playlist, its current track and playback state are carried over, unless its playlist is
		// a different one altogether, in which case the method returns and the service keeps its
		// own.
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				// Playlist.clearState() runs before the comparisons below, so equalsPlaylist and
				// isSamePlaylist are evaluated after it.
				Playlist.clearState();
				// Compares against the field playlist; the callers in PlaylistManagerReceiver
				// assign newPlaylist to that field first, so here both name the same object.
				if (! servicePlaylist.equalsPlaylist(playlist)) {
					if (! servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int currentIndex = servicePlaylist.getCurrentIndex();
					// The stored index is rechecked against the item the service is actually
					// playing. Example: the service plays an item that sat at index 3, and the new
					// list has it at index 5, so indexOf finds 5; failing that, indexOfUri matches
					// by URL.
					if (currentIndex == -1 || ! AudioItem.isSameItem(servicePlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
						//	Current track has changed, jump to same AudioItem, or same URL
						AudioItem serviceCurrentItem = audioService.getCurrentItem();
						if (serviceCurrentItem != null) {
							currentIndex = newPlaylist.indexOf(serviceCurrentItem);
							if (currentIndex == -1) {
								currentIndex = newPlaylist.indexOfUri(serviceCurrentItem.getUrl());
							}
						} else {
							currentIndex = -1;
						}
					}
					// An index of -1 from either lookup is invalid, so the new playlist keeps
					// whatever current index it already had.
					if (newPlaylist.isValidIndex(currentIndex)) {
						newPlaylist.setCurrentIndex(currentIndex);
					}
				}
				newPlaylist.setPlaybackState(audioService.getState());
			}
			// Reached both after reconciliation and when the service had no playlist, in which
			// case the new one is handed over without copying any state.
			audioService.setPlaylist(newPlaylist);
			audioService.reset();
		}
	}

	private void setTotalTime(String text) {
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(text);
		}
	}

	/**
	 * Maps the three RingtoneManager types to display names; any other value throws
	 * IllegalArgumentException, and every caller in this class passes one of the three.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String ringtoneTypeName = null;
		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE:
				ringtoneTypeName = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				ringtoneTypeName = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				ringtoneTypeName = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return ringtoneTypeName;
	}

	void setCurrentTime(String text) {
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(text);
		}
	}

	/**
	 * statusText is stored even when the view cannot be found, so onSaveInstanceState can still
	 * carry it across recreation.
	 */
	final void setStatusText(String text) {
		statusText = text;
		if (trackTitle == null) {
			trackTitle = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitle != null) {
			trackTitle.setText(text);
		}
	}

	/**
	 * Builds a fresh playlist with the activity's saved play order and repeat mode and publishes
	 * it through the manager's static setter, then sends EXPAND with the resource array ids. The
	 * intent carries no playlist, so the setter must run before startService. On success the
	 * refresh spinner starts; PLAYLIST_EXPANDED or an ERROR broadcast later hides it.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.action.EXPAND", null, Audio58717.this.getApplicationContext(), Audio58717_PlaylistManager.class);

		PlaylistExpander expander = new PlaylistExpander(Audio58717.this);
		Playlist expandedPlaylist = expander.setKey("Audio58717/playlist_452438_378700_58717")
																	.setExpandMode(ExpandMode.AUTOMATIC)
																	.setPlayOrder(getPlayOrder())
																	.setRepeatMode(getRepeatMode())
																	.setOwner(getClass().getName())
																	.build();

		if (expandedPlaylist != null) {
			Audio58717_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", R.array.Audio58717_track_files);
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio58717_track_titles);
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio58717_track_descriptions);
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio58717_track_types);
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", "Audio58717_playlist.json");
			intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);
			showRefreshProgress();
		} else {
			// When the builder returns null, the list is redrawn from whatever playlist is already
			// held.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/**
	 * The stored name defaults to OFF when no value was saved; valueOf throws
	 * IllegalArgumentException for a stored name matching no RepeatMode constant. The fallback
	 * chain below runs only when prefs itself is null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode theLoopMode = null;
		SharedPreferences prefs = getSharedPreferences(ACTIVITY_PREFERENCES_NAME, MODE_PRIVATE);
		if (prefs != null) {
			theLoopMode = RepeatMode.valueOf(prefs.getString(ACTIVITY_DATA_REPEAT_MODE, RepeatMode.OFF.name()));
		}
		if (theLoopMode == null) {
			//	No saved repeat mode, use setting from playlist, service or default
			if (playlist != null) {
				theLoopMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				theLoopMode = audioService.getRepeatMode();
			} else {
				theLoopMode = RepeatMode.OFF;
			}
		}
		return theLoopMode;
	}

	/**
	 * Same lookup as getRepeatMode for the play order, defaulting to SEQUENTIAL when nothing was
	 * saved.
	 */
	final PlayOrder getPlayOrder() {
		PlayOrder theMode = null;
		SharedPreferences prefs = getSharedPreferences(ACTIVITY_PREFERENCES_NAME, MODE_PRIVATE);
		if (prefs != null) {
			theMode = PlayOrder.valueOf(prefs.getString(ACTIVITY_DATA_PLAYER_MODE, PlayOrder.SEQUENTIAL.name()));
		}
		if (theMode == null) {
			//	No saved play order, use setting from playlist, service or default
			if (playlist != null) {
				theMode = playlist.getPlayOrder();
			} else if (audioService != null) {
				theMode = audioService.getPlayOrder();
			} else {
				theMode = PlayOrder.SEQUENTIAL;
			}
		}
		return theMode;
	}

	/**
	 * Saves the first visible row and its top edge in pixels, plus the playlist's player state and
	 * current index. Example: row 7 first with its top at -20 is restored by updateList as
	 * setSelectionFromTop(7, -20); an empty list stores a top of 0.
	 */
	private void saveListPosition() {
		int currentListItemIndex = getListView().getFirstVisiblePosition();
		View item = getListView().getChildAt(0);
		int currentListItemTop = (item == null) ? 0 : item.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt(ACTIVITY_DATA_LIST_INDEX, currentListItemIndex);
				editor.putInt(ACTIVITY_DATA_LIST_TOP, currentListItemTop);
				if (playlist != null) {
					editor.putString(ACTIVITY_DATA_PLAYER_STATE, playlist.getPlayerState().name());
					editor.putInt(ACTIVITY_DATA_CURRENT_TRACK, playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when both service and playlist exist and isSamePlaylist matches the service's
	 * playlist; most controls and every AudioServiceReceiver update depend on this check.
	 */
	final boolean isPlayingPlaylist() {
		boolean matches = (audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist());
		return matches;
	}

	/**
	 * Does nothing until setCurrentTime or updateSeekBar has looked up timeCurrent, so the timer
	 * never starts before its label view is known.
	 */
	private void startProgressTimer() {
		if (playbackController != null && timeCurrent != null) {
			playbackController.start();
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A missing TelephonyManager counts as having telephony; only a reported PHONE_TYPE_NONE
	 * returns false.
	 */
	private boolean hasTelephony() {
		TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return (tMgr == null || tMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Chooses share text in order: the service's now-playing text plus the current URL, else a
	 * description of the playlist's current item, else the theme title. Example: with no service
	 * track and a playlist current index of -1, the text becomes "listening to" with the theme
	 * title.
	 */
	private Intent createShareIntent() {
		String streamName = "";
		if (audioService != null && audioService.hasTrack()) {
			//	Get the stream name from the now playing text
			String nowPlayingText = audioService.getNowPlayingText();
			// The no_track placeholder is skipped so it is never shared as if it were a track
			// name.
			if (nowPlayingText != null && nowPlayingText.length() > 0 && ! nowPlayingText.equals(getString(R.string.no_track))) {
				streamName = getString(R.string.listening_to, nowPlayingText);
			}
			//	Add the stream url if the item wants it shown
			AudioItem ai = audioService.getCurrentItem();
			if (ai != null) {
				if (ai.hasUrl()) {
					//	Add the URL to the share text
					if (streamName.length() > 0) {
						streamName += " ";
					}
					streamName += ai.getUrl();
				}
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			final AudioItem currentTrack = playlist.getCurrentItem();
			streamName = getTrackDescription(currentTrack);
		}
		if (streamName.length() == 0) {
			String sourceName = ActionBarHelper.getThemeTitle(Audio58717.this, sourceIndex);
			streamName = getString(R.string.listening_to, sourceName);
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, streamName);
		return shareIntent;
	}

	/**
	 * If the refresh item is not yet known, the request is deferred through progressWhenReady
	 * until onCreateOptionsMenu finds it.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressWhenReady = false;
		} else {
			progressWhenReady = true;
		}
	}

	/**
	 * Resets the slider and the elapsed time label to zero; the total time label is left as it
	 * was.
	 */
	private void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressWhenReady = false;
	}

	/**
	 * Looks the seek bar up on every call, since onStop clears the cached view. The slider is
	 * enabled only when the service is playing this playlist; its max, progress and both time
	 * labels then come from the service, with a service value of -1 shown as 0:00.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			boolean enableSlider = false;
			if (audioService != null && isPlayingPlaylist()) {
				enableSlider = true;
			}
			seekBar.setEnabled(enableSlider);
			if (enableSlider) {
				//	Initialise seek bar to the max duration of the current item
				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitle == null) {
						setStatusText(audioService.getNowPlayingText());
					}
					int currentPosition = audioService.getPosition();
					if (currentPosition != -1) {
						seekBar.setProgress(currentPosition);
						setCurrentTime(TimeFormatter.format(currentPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int totalDuration = audioService.getDuration();
					if (totalDuration != -1) {
						setTotalTime(TimeFormatter.format(totalDuration));
					} else {
						setTotalTime("0:00");
					}

					// The updater is posted once, one second ahead, and only while playing, so a
					// paused track leaves the bar still.
					if (audioService.isPlaying()) {
						//	Schedule the seek bar to be updated, if playing
						seekBar.postDelayed(seekUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				//	Enable track seeking with the seek bar
				seekBar.setOnSeekBarChangeListener(new SeekProgressListener2(Audio58717.this));
				// Button state follows the service here rather than the broadcast that triggered
				// the call.
				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}

	/**
	 * Publishes the playlist through the static setter before sending SAVE, because the intent
	 * only names the JSON file and the service reads the playlist from the setter.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.action.SAVE", null, Audio58717.this, Audio58717_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", "Audio58717_playlist.json");
		Audio58717_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	void stopProgressTimer() {
		if (playbackController != null) {
			playbackController.stop();
		}
	}

	/**
	 * Both icons are rederived from the persisted modes, which are the same values reapplied to a
	 * freshly loaded playlist.
	 */
	private void updateModeIndicators() {
		updateShuffleIndicator(getPlayOrder());
		updateRepeatIndicator(getRepeatMode());
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);
	}

	/**
	 * LifecycleHelper is notified before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(Audio58717.this);
		super.onBackPressed();
	}

	/**
	 * Play and the two mode boxes act on this activity's state; pause and stop always go to the
	 * service. Previous and next go to the service only while it plays this playlist, and
	 * otherwise just move the playlist's current index and redraw the rows.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
				//	Audio controls
				case R.id.play:
					if (audioService != null) {
						audioService.setPlaylist(playlist);
						audioService.reset();
						//	Send the play intent to the service
						Intent serviceIntent = new Intent(audioService.getPlayAction(), null, Audio58717.this, audioService.getClass());
						// With no playlist the play intent asks for track 0.
						int trackIndex = (playlist != null) ? playlist.getCurrentIndex() : 0;
						serviceIntent.putExtra("com.mivorio.dev378700.app452438.extra.TRACK_INDEX", trackIndex);
						serviceIntent.putExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);
						startService(serviceIntent);
					}
					break;
				case R.id.pause:
					if (audioService != null) {
						//	Send the pause intent to the service
						final Intent serviceIntent = new Intent(audioService.getPauseAction(), null, Audio58717.this, audioService.getClass());
						startService(serviceIntent);
					}
					break;
				case R.id.stop:
					if (audioService != null) {
						//	Send the stop intent to the service
						final Intent serviceIntent = new Intent(audioService.getStopAction(), null, Audio58717.this, audioService.getClass());
						startService(serviceIntent);
					}
					break;
				case R.id.prev:
					if (isPlayingPlaylist()) {
						final Intent serviceIntent = new Intent(audioService.getPrevAction(), null, Audio58717.this, audioService.getClass());
						startService(serviceIntent);
					} else if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						//	No playlist
						Toast.makeText(Audio58717.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.next:
					if (isPlayingPlaylist()) {
						final Intent serviceIntent = new Intent(audioService.getNextAction(), null, Audio58717.this, audioService.getClass());
						startService(serviceIntent);
					} else if (playlist != null) {
						playlist.advance(PlaylistAdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						//	No playlist
						Toast.makeText(Audio58717.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.indicator_shuffle_box:
					// Toggles between the two orders: SEQUENTIAL becomes SHUFFLE, and any other
					// order becomes SEQUENTIAL.
					if (getPlayOrder() == PlayOrder.SEQUENTIAL) {
						setShuffleMode(PlayOrder.SHUFFLE, Audio58717.this.getString(R.string.audio_shuffle_is_on));
					} else {
						setShuffleMode(PlayOrder.SEQUENTIAL, Audio58717.this.getString(R.string.audio_shuffle_is_off));
					}
					break;
				case R.id.indicator_repeat_box:
					// Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
					// naming the new mode.
					RepeatMode loopMode = getRepeatMode();
					switch (loopMode) {
						case OFF:
							setRepeatMode(RepeatMode.ONE_TRACK, Audio58717.this.getString(R.string.repeating_current_song));
							break;
						case ONE_TRACK:
							setRepeatMode(RepeatMode.ALL_TRACKS, Audio58717.this.getString(R.string.repeating_all_songs));
							break;
						case ALL_TRACKS:
							setRepeatMode(RepeatMode.OFF, Audio58717.this.getString(R.string.repeat_is_off));
							break;
						default:
							break;
					}
					break;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handledContextItem;

		// The item id holds the list row position set in onCreateContextMenu, and listOffset turns
		// it into a playlist index; an id of -1 is passed to the superclass.
		int menuItemIndex = item.getItemId();
		if (menuItemIndex != -1) {
			//	Adjust index for the applied offset
			menuItemIndex += listOffset;
			int groupId = item.getGroupId();
			// The group id selects the action; each handled group returns true below even when its
			// allow flag or a null check made it do nothing.
			switch (groupId) {
				case MENU_GROUP_RINGTONE:
					if (allowRingtone) {
						setRingtone(menuItemIndex, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case MENU_GROUP_NOTIFICATION:
					if (allowNotificationSound) {
						setRingtone(menuItemIndex, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case MENU_GROUP_ALARM:
					if (allowAlarmSound) {
						setRingtone(menuItemIndex, RingtoneManager.TYPE_ALARM);
					}
					break;
				case MENU_GROUP_SHARE:
					if (allowShare) {
						AudioItem ai = null;
						String shareName = "";
						Intent shareIntent = null;
						if (playlist != null) {
							// Share builds its text from the chosen row's item rather than the
							// playing track, falling back to the theme title when the description
							// is empty.
							ai = playlist.getItem(menuItemIndex);
							if (ai != null) {
								shareName = getTrackDescription(ai);
								if (shareName.length() == 0) {
									String sourceName = ActionBarHelper.getThemeTitle(Audio58717.this, sourceIndex);
									shareName = getString(R.string.listening_to, sourceName);
								}
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, shareName);
							} else {
								//	Could not get the selected item
								Toast.makeText(Audio58717.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							//	No playlist
							Toast.makeText(Audio58717.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				// Deletes the cached copy directly through the bound cache service, or through a
				// DELETE intent to the cache service when it is not bound.
				case 19:
					if (playlist != null) {
						AudioItem ai = playlist.getItem(menuItemIndex);
						if (ai != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCachedFile(ai.getUrl());
							} else {
								Intent serviceIntent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DELETE", null, Audio58717.this.getApplicationContext(), AudioCacheService.class);
								serviceIntent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI", ai.getUrl());
								startService(serviceIntent);
							}
						}
					}
					break;
				// Resets stored progress for the row to 0. For the track the service is currently
				// playing, the service is also reset and sought to 0; the rows are redrawn only
				// when one of these changes happened.
				case 18:
					{
						if (audioService != null && playlist != null) {
							boolean isPlayingThisOne = false;
							boolean isPlayingThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
							if (isPlayingThisPlaylist) {
								isPlayingThisOne = playlist.isCurrentTrack(menuItemIndex);
							}
							boolean handledAsCurrentTrack = false;
							if (isPlayingThisOne) {
								audioService.reset();
								audioService.setAutoPlay(false);
								audioService.seekTo(0);
								if (audioCacheService != null) {
									audioCacheService.setProgress(playlist.getUrlAt(menuItemIndex), 0);
								}
								handledAsCurrentTrack = true;
							} else {
								if (audioCacheService != null) {
									audioCacheService.setProgress(playlist.getUrlAt(menuItemIndex), 0);
									handledAsCurrentTrack = true;
								}
							}
							if (handledAsCurrentTrack) {
								BaseAdapter adapter = (BaseAdapter) getListAdapter();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
					break;
				// Stop is sent only when the row is the service's current track within this
				// playlist; for any other row nothing happens.
				case 17:
					{
						if (audioService != null && playlist != null) {
							boolean isPlayingThisOne = false;
							boolean isPlayingThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
							if (isPlayingThisPlaylist) {
								isPlayingThisOne = playlist.isCurrentTrack(menuItemIndex);
							}
							if (isPlayingThisOne) {
								audioService.reset();
								audioService.setAutoPlay(false);
								final Intent serviceIntent = new Intent(audioService.getStopAction(), null, Audio58717.this, audioService.getClass());
								startService(serviceIntent);
							}
						}
					}
					break;
				// Same check as the stop case, sending the pause action instead.
				case 16:
					{
						if (audioService != null && playlist != null) {
							boolean isPlayingThisOne = false;
							boolean isPlayingThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
							if (isPlayingThisPlaylist) {
								isPlayingThisOne = playlist.isCurrentTrack(menuItemIndex);
							}
							if (isPlayingThisOne) {
								audioService.reset();
								audioService.setAutoPlay(false);
								final Intent serviceIntent = new Intent(audioService.getPauseAction(), null, Audio58717.this, audioService.getClass());
								startService(serviceIntent);
							}
						}
					}
					break;
				case 15:
					playTrack(menuItemIndex);
					break;
				case 14:
					playTrack(menuItemIndex);
					break;
				// Cancel needs the bound cache service; without it nothing is sent.
				case 13:
					if (playlist != null && audioCacheService != null) {
						AudioItem ai = playlist.getItem(menuItemIndex);
						if (ai != null) {
							audioCacheService.cancelDownload(ai.getUrl());
						}
					}
					break;
				// Live sources and non-downloadable items are skipped. The download uses the bound
				// cache service or, when unbound, a DOWNLOAD intent whose AUTOPLAY extra is false.
				case 12:
					{
						if (playlist != null) {
							AudioItem ai = playlist.getItem(menuItemIndex);
							if (ai != null) {
								if (ai.isDownloadable() && ! ai.getSource().isLive()) {
									if (audioCacheService != null) {
										audioCacheService.download(ai.getUrl(), false, false);
									} else {
										//	Cache service not available, use intent service instead
										Intent serviceIntent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DOWNLOAD", null, Audio58717.this.getApplicationContext(), AudioCacheService.class);
										serviceIntent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI", ai.getUrl());
										serviceIntent.putExtra("com.mivorio.dev378700.app452438.extra.AUTOPLAY", false);
										startService(serviceIntent);
									}
								}
							}
						}
					}
					break;
				// Same as the download case above, except that the third argument and the fallback
				// AUTOPLAY extra are true.
				case 11:
					{
						if (playlist != null) {
							AudioItem ai = playlist.getItem(menuItemIndex);
							if (ai != null) {
								if (ai.isDownloadable() && ! ai.getSource().isLive()) {
									if (audioCacheService != null) {
										audioCacheService.download(ai.getUrl(), false, true);
									} else {
										//	Cache service not available, use intent service instead
										Intent serviceIntent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DOWNLOAD", null, Audio58717.this.getApplicationContext(), AudioCacheService.class);
										serviceIntent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI", ai.getUrl());
										serviceIntent.putExtra("com.mivorio.dev378700.app452438.extra.AUTOPLAY", true);
										startService(serviceIntent);
									}
								}
							}
						}
					}
					break;
				// Only records the item and shows the wait dialog; onPrepareDialog for that dialog
				// starts the actual fetch.
				case MENU_GROUP_TRACK_INFO:
					{
						if (playlist != null) {
							AudioItem ai = playlist.getItem(menuItemIndex);
							if (ai != null) {
								pendingTrackInfoItem = ai;
								showDialog(DIALOG_WAIT_TRACK_INFO);
							}
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			handledContextItem = true;
		} else {
			handledContextItem = super.onContextItemSelected(item);
		}
		return handledContextItem;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		//	Inflate and update the music block
		ViewStub musicBlockStub = (ViewStub) findViewById(R.id.music_controls);
		if (musicBlockStub != null) {
			musicBlockStub.setLayoutResource(R.layout.music_controls);
			musicBlockStub.setInflatedId(View.NO_ID);
			View musicBlockView = musicBlockStub.inflate();
			if (musicBlockView == null) {
				musicBlockStub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView) musicBlockView.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						// A colour parse failure is swallowed, leaving the title in its default
						// colour.
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException illegalArgumentException) {
					}
				}
			}
		}

		if (playButton == null) {
			playButton = ((ImageButton) findViewById(R.id.play));
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = ((ImageButton) findViewById(R.id.pause));
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		View shuffleIndicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleIndicatorBox != null) {
			shuffleIndicatorBox.setOnClickListener(this);
		}
		View repeatIndicatorBox = findViewById(R.id.indicator_repeat_box);
		if (repeatIndicatorBox != null) {
			repeatIndicatorBox.setOnClickListener(this);
		}

		if (sourceIndex == -1) {
			sourceIndex = ActionBarHelper.getThemeIndex((Context) this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Home-as-up is decided by the static helper for the "list" screen, then the theme for
			// sourceIndex is applied to the bar.
			ActionBarHelper.configure(actionBar, false, sHelper.shouldUseHomeAsUp(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, sourceIndex);
		}

		ListView listView = getListView();
		// Long-pressing a row now calls onCreateContextMenu.
		registerForContextMenu(listView);

		boolean hasTrackInfo = false;
		// hasTrackInfo becomes true when the dialog was showing or a fetch was pending at save
		// time; it decides the max age passed to loadPlaylist below.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(ACTIVITY_DATA_SHOWING_TRACK_INFO);
			hasTrackInfo = showingTrackInfo;
			pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable(ACTIVITY_DATA_GETTING_TRACK_INFO);
			hasTrackInfo = (pendingTrackInfoItem != null) ? true : hasTrackInfo;
			trackInfoTitle = savedInstanceState.getString(ACTIVITY_DATA_TITLE);
			trackInfoAlbum = savedInstanceState.getString(ACTIVITY_DATA_ALBUM);
			trackInfoArtist = savedInstanceState.getString(ACTIVITY_DATA_ARTIST);
			trackInfoYear = savedInstanceState.getString(ACTIVITY_DATA_YEAR);
			trackInfoShoutcast = savedInstanceState.getString(ACTIVITY_DATA_SHOUTCAST);
			trackInfoDescription = savedInstanceState.getString(ACTIVITY_DATA_DESCRIPTION);
			trackInfoScrollY = savedInstanceState.getInt(ACTIVITY_DATA_TRACK_INFO_SCROLL_Y, 0);
			statusText = savedInstanceState.getString(ACTIVITY_DATA_STATUS_TEXT);
			if (statusText != null) {
				setStatusText(statusText);
			}
			progressWhenReady = savedInstanceState.getBoolean(ACTIVITY_DATA_START_PROGRESS_WHEN_READY);
			needRefreshAction = savedInstanceState.getBoolean(ACTIVITY_DATA_NEED_REFRESH);
			playlistExpandable = savedInstanceState.getBoolean(ACTIVITY_DATA_PLAYLIST_IS_EXPANDABLE);
		}
		needsInitialSync = (savedInstanceState == null);

		// If the manager is idle, an expandable playlist is loaded asynchronously and gets a
		// refresh action, while a plain one is built from resources here and shown at once. If the
		// manager is already busy, the playlist arrives later by broadcast.
		if (! Audio58717_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(Audio58717.this, R.array.Audio58717_track_types, R.array.Audio58717_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				//	Load the playlist in the background; accept any age while track info is pending
				loadPlaylist(! showingTrackInfo && ! hasTrackInfo ? 86400000L : 0L);
			} else {
				PlaylistExpander expander = new PlaylistExpander(Audio58717.this);
				playlist = expander.setKey("Audio58717/playlist_452438_378700_58717")
														.setResources(Audio58717.this,
																 R.array.Audio58717_track_files,
																 R.array.Audio58717_track_titles,
																 R.array.Audio58717_track_descriptions,
																 R.array.Audio58717_track_types)
														.setExpandMode(ExpandMode.AUTOMATIC)
														.setPlayOrder(getPlayOrder())
														.setRepeatMode(getRepeatMode())
														.setOwner(getClass().getName())
														.build();
				updateList(listView);
			}
		} else {
			// Expandability is only recomputed on a fresh launch; a recreated activity already
			// restored it from the bundle above.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(Audio58717.this, R.array.Audio58717_track_types, R.array.Audio58717_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio58717_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Hardware volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onCreate(this);
		ReceiverHelper.onCreate(this);

		//	Store the display rotation
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// Item ids are the raw row position, not the playlist index, so onContextItemSelected adds
		// listOffset when the entry is chosen.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int itemPosition = info.position;
		itemPosition += listOffset;
		// Rows outside the playlist get no menu entries at all.
		if (playlist != null && playlist.isValidIndex(itemPosition)) {
			AudioItem ai = playlist.getItem(itemPosition);
			if (ai != null) {
				menu.setHeaderTitle(ai.getTitle());
				menu.add(MENU_GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry needs both the allow flag and telephony, matching the check in
			// setRingtone.
			if (allowRingtone && hasTelephony()) {
				menu.add(MENU_GROUP_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (allowNotificationSound) {
				menu.add(MENU_GROUP_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (allowAlarmSound) {
				menu.add(MENU_GROUP_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (allowShare) {
				menu.add(MENU_GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
			// Download into the cache and delete from it, for tracks that can be cached.
			if (ai != null && ai.isDownloadable()) {
				menu.add(12, info.position, 0, R.string.audio_context_menu_download);
				menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Managed dialogs are built once per id and reused, so per-show content belongs in
		// onPrepareDialog.
		switch (id) {
			case DIALOG_ABOUT_ID:
				dialog = AboutDialogFactory.createAboutDialog(Audio58717.this);
				break;
			case DIALOG_TRACK_INFO:
				// The inflated view is kept in a field because onPrepareDialog fills it and
				// onSaveInstanceState reads its scroll position.
				trackInfoView = LayoutInflater.from(Audio58717.this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(Audio58717.this)
	                       .setTitle(R.string.track_info_dialog_title)
	                       .setView(trackInfoView)
	                       .setPositiveButton(android.R.string.ok, new TrackInfoDialogClickListener2(Audio58717.this))
	                       .setOnCancelListener(new TrackInfoDialogCancelListener2(Audio58717.this))
	                       .create();
				break;
			case DIALOG_WAIT_TRACK_INFO:
				// Cancelling the wait dialog is handled by TrackInfoTaskCancelListener2, which is
				// handed this activity.
				ProgressDialog progressDialog = new ProgressDialog(Audio58717.this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new TrackInfoTaskCancelListener2(Audio58717.this));
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// The share action provider is primed with the text createShareIntent builds at menu
		// creation time.
		if (showShareAction) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				Intent shareIntent = createShareIntent();
				shareActionProvider.setShareIntent(shareIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only for expandable playlists; otherwise the field is cleared
		// and the item removed, so showRefreshProgress will defer instead of touching a removed
		// item.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressWhenReady) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// A running track info task is cancelled and its references dropped, and the album art
		// drawables are detached before the view reference is released.
		LifecycleHelper.onDestroy(Audio58717.this);
		super.onDestroy();
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackInfoItem = null;
		audioService = null;
		if (albumArt != null) {
			albumArt.setImageDrawable(null);
			albumArt.setBackgroundDrawable(null);
			albumArt = null;
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// Negative adjusted positions are ignored; the superclass handler runs either way.
		final int adjustedPosition = position + listOffset;
		if (adjustedPosition >= 0) {
			playTrack(adjustedPosition);
		}
		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean menuItemWasSelected = false;

		switch (item.getItemId()) {
			case R.id.shuffle_mode_on:
				setShuffleMode(PlayOrder.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlayOrder.SEQUENTIAL, null);
				break;
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					menuItemWasSelected = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					menuItemWasSelected = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					menuItemWasSelected = true;
				}
				break;
			case R.id.goto_current_track:
				Toast.makeText(Audio58717.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				menuItemWasSelected = true;
				break;
			case R.id.stop:
				if (audioService != null) {
					//	Send the stop intent to the service
					final Intent serviceIntent = new Intent(audioService.getStopAction(), null, Audio58717.this, audioService.getClass());
					startService(serviceIntent);
				}
				menuItemWasSelected = true;
				break;
			case R.id.refresh:
				// Position is saved first so that updateList restores it once the expanded
				// playlist arrives.
				saveListPosition();
				expandPlaylist();
				menuItemWasSelected = true;
				break;
			case R.id.share:
				Intent shareIntent = createShareIntent();
				startActivity(shareIntent);
				menuItemWasSelected = true;
				break;
		}

		// Items handled here short-circuit; others go to ActionBarHelper and then the superclass.
		return menuItemWasSelected || ActionBarHelper.handleOptionsItem(Audio58717.this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(Audio58717.this);
		super.onPause();
		// Saving on every pause keeps the stored list position and current track fresh for
		// updateList and the next launch.
		saveListPosition();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Each text section, with its heading and divider, is shown only when its value is
		// non-empty and hidden otherwise; a missing title shows the no-title string instead.
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView tv;

					tv = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (tv != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							tv.setText(trackInfoTitle);
						} else {
							tv.setText(getString(R.string.track_has_no_title));
						}
					}

					View artistHeader = trackInfoView.findViewById(R.id.artist_heading);
					View artistDivider = trackInfoView.findViewById(R.id.artist_line);
					TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (artistHeader != null) {
							artistHeader.setVisibility(View.VISIBLE);
						}
						if (artistDivider != null) {
							artistDivider.setVisibility(View.VISIBLE);
						}
						if (artistText != null) {
							artistText.setText(trackInfoArtist);
							artistText.setVisibility(View.VISIBLE);
						}
					} else {
						if (artistHeader != null) {
							artistHeader.setVisibility(View.GONE);
						}
						if (artistDivider != null) {
							artistDivider.setVisibility(View.GONE);
						}
						if (artistText != null) {
							artistText.setVisibility(View.GONE);
						}
					}

					View albumHeader = trackInfoView.findViewById(R.id.album_heading);
					View albumDivider = trackInfoView.findViewById(R.id.album_line);
					TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (albumHeader != null) {
							albumHeader.setVisibility(View.VISIBLE);
						}
						if (albumDivider != null) {
							albumDivider.setVisibility(View.VISIBLE);
						}
						if (albumText != null) {
							albumText.setText(trackInfoAlbum);
							albumText.setVisibility(View.VISIBLE);
						}
					} else {
						if (albumHeader != null) {
							albumHeader.setVisibility(View.GONE);
						}
						if (albumDivider != null) {
							albumDivider.setVisibility(View.GONE);
						}
						if (albumText != null) {
							albumText.setVisibility(View.GONE);
						}
					}

					View yearHeader = trackInfoView.findViewById(R.id.year_heading);
					View yearDivider = trackInfoView.findViewById(R.id.year_line);
					TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (yearHeader != null) {
							yearHeader.setVisibility(View.VISIBLE);
						}
						if (yearDivider != null) {
							yearDivider.setVisibility(View.VISIBLE);
						}
						if (yearText != null) {
							yearText.setText(trackInfoYear);
							yearText.setVisibility(View.VISIBLE);
						}
					} else {
						if (yearHeader != null) {
							yearHeader.setVisibility(View.GONE);
						}
						if (yearDivider != null) {
							yearDivider.setVisibility(View.GONE);
						}
						if (yearText != null) {
							yearText.setVisibility(View.GONE);
						}
					}

					View shoutcastHeader = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastDivider = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (shoutcastHeader != null) {
							shoutcastHeader.setVisibility(View.VISIBLE);
						}
						if (shoutcastDivider != null) {
							shoutcastDivider.setVisibility(View.VISIBLE);
						}
						if (shoutcastText != null) {
							shoutcastText.setText(trackInfoShoutcast);
							shoutcastText.setVisibility(View.VISIBLE);
						}
					} else {
						if (shoutcastHeader != null) {
							shoutcastHeader.setVisibility(View.GONE);
						}
						if (shoutcastDivider != null) {
							shoutcastDivider.setVisibility(View.GONE);
						}
						if (shoutcastText != null) {
							shoutcastText.setVisibility(View.GONE);
						}
					}

					View descriptionHeader = trackInfoView.findViewById(R.id.description_heading);
					View descriptionDivider = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (descriptionHeader != null) {
							descriptionHeader.setVisibility(View.VISIBLE);
						}
						if (descriptionDivider != null) {
							descriptionDivider.setVisibility(View.VISIBLE);
						}
						if (descriptionText != null) {
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);
							//	Post a scroll update to the scroll view once it is laid out
							ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								scrollView.post(new TrackInfoScrollRunnable2(Audio58717.this, scrollView));
							}
						}
					} else {
						if (descriptionHeader != null) {
							descriptionHeader.setVisibility(View.GONE);
						}
						if (descriptionDivider != null) {
							descriptionDivider.setVisibility(View.GONE);
						}
						if (descriptionText != null) {
							descriptionText.setVisibility(View.GONE);
						}
					}

				}
			}
		} else if (id == DIALOG_WAIT_TRACK_INFO) {
			//	Start tasks to get track info
			if (pendingTrackInfoItem != null) {
				final AudioItem audioItem = pendingTrackInfoItem;
				boolean isLive = audioItem.getSource().isLive();
				if (isLive) {
					pendingTrackInfoItem = audioItem;
					final PlaylistTrackInfoCallback callback = new PlaylistTrackInfoCallback(Audio58717.this, audioItem);
					LiveInfoTask task = new LiveInfoTask(callback);
					trackInfoTask = task;
					task.execute(new String[] {audioItem.getUrl()});

				} else {
					pendingTrackInfoItem = audioItem;
					final TrackInfoMetadataListener callback = new TrackInfoMetadataListener(Audio58717.this, audioItem);
					boolean isLocal = audioItem.isLocal();
					if (isLocal) {
						MetadataTask task = new MetadataTask(callback);
						trackInfoTask = task;
						try {
							String url = audioItem.getUrl();
							// Local items are read from the assets folder; example: folder "audio"
							// and URL "a.mp3" open "audio/a.mp3", while a null or empty folder
							// opens the URL as given.
							String pathToAsset = playlist != null ? playlist.getFolder() : null;
							if (pathToAsset != null && ! "".equals(pathToAsset)) {
								url = pathToAsset + "/" + url;
							}
							AssetFileDescriptor assetFileDescriptor = Audio58717.this.getAssets().openFd(url);
							task.execute(new AssetFileDescriptor[] {assetFileDescriptor});
						} catch (IOException e) {
							// If the asset cannot be opened, the pending state is cleared and a
							// runnable is posted to show the dialog for the item with whatever
							// info is held.
							e.printStackTrace();
							//	Task didn't start
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							if (uiHandler != null) {
								Runnable errorRunnable = new TrackInfoShowRunnable(Audio58717.this, audioItem);
								uiHandler.post(errorRunnable);
							}
						}
					} else {
						MetadataTask2 task2 = new MetadataTask2(callback);
						trackInfoTask = task2;
						task2.execute(new String[] {audioItem.getUrl()});
					}
				}
			} else {
				//	No item selected
				if (uiHandler != null) {
					// Reached when the wait dialog is shown with no pending item, such as after
					// the item was cleared.
					Runnable errorRunnable = new TrackInfoErrorRunnable2(Audio58717.this);
					uiHandler.post(errorRunnable);
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu opens, so the checked shuffle and repeat entries always reflect
		// the persisted modes rather than the last tapped item.
		MenuItem shuffleModeMenu = menu.findItem(R.id.shuffle_mode);
		if (shuffleModeMenu != null) {
			SubMenu shuffleModeSubMenu = shuffleModeMenu.getSubMenu();
			if (shuffleModeSubMenu != null) {
				PlayOrder mode = getPlayOrder();
				int id = (mode == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem subMenuItem = shuffleModeSubMenu.findItem(id);
				if (subMenuItem != null) {
					subMenuItem.setChecked(true);
				}
			}
		}
		MenuItem repeatModeMenu = menu.findItem(R.id.repeat_mode);
		if (repeatModeMenu != null) {
			SubMenu repeatModeSubMenu = repeatModeMenu.getSubMenu();
			if (repeatModeSubMenu != null) {
				RepeatMode loopMode = getRepeatMode();
				// Any repeat mode other than the three named ones checks the off entry.
				int loopModeResId = loopMode == RepeatMode.OFF ? R.id.repeat_mode_off : loopMode == RepeatMode.ONE_TRACK ? R.id.repeat_mode_single : loopMode == RepeatMode.ALL_TRACKS ? R.id.repeat_mode_all : R.id.repeat_mode_off;
				MenuItem subMenuItem = repeatModeSubMenu.findItem(loopModeResId);
				if (subMenuItem != null) {
					subMenuItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return to an expandable list, a status of EXPANDED triggers a new expansion and SAVED
		// reloads the file with a 24-hour max age; any other status does nothing.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Audio58717_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list state is only stored here and applied in onResume, when the list view can
		// accept it.
		savedListState = savedInstanceState.getParcelable(ACTIVITY_DATA_LIST_STATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (savedListState != null) {
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}

		LifecycleHelper.onResume(Audio58717.this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedListState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable(ACTIVITY_DATA_LIST_STATE, savedListState);
		if (pendingTrackInfoItem != null) {
			savedInstanceState.putParcelable(ACTIVITY_DATA_GETTING_TRACK_INFO, pendingTrackInfoItem);
		}
		savedInstanceState.putBoolean(ACTIVITY_DATA_SHOWING_TRACK_INFO, showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View scrollViewContainer = trackInfoView.findViewById(R.id.scrollview);
			if (scrollViewContainer != null) {
				trackInfoScrollY = scrollViewContainer.getScrollY();
				savedInstanceState.putInt(ACTIVITY_DATA_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
			}
		}
		savedInstanceState.putString(ACTIVITY_DATA_TITLE, trackInfoTitle);
		savedInstanceState.putString(ACTIVITY_DATA_ALBUM, trackInfoAlbum);
		savedInstanceState.putString(ACTIVITY_DATA_ARTIST, trackInfoArtist);
		savedInstanceState.putString(ACTIVITY_DATA_YEAR, trackInfoYear);
		savedInstanceState.putString(ACTIVITY_DATA_SHOUTCAST, trackInfoShoutcast);
		savedInstanceState.putString(ACTIVITY_DATA_DESCRIPTION, trackInfoDescription);
		savedInstanceState.putBoolean(ACTIVITY_DATA_START_PROGRESS_WHEN_READY, progressWhenReady);
		savedInstanceState.putBoolean(ACTIVITY_DATA_NEED_REFRESH, needRefreshAction);
		savedInstanceState.putBoolean(ACTIVITY_DATA_PLAYLIST_IS_EXPANDABLE, playlistExpandable);
		savedInstanceState.putString(ACTIVITY_DATA_STATUS_TEXT, statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(Audio58717.this);

		ActionBarHelper.refreshTheme(getSupportActionBar(), sourceIndex);

		//	Update preferred player mode, streaming/download
		playerType = PodcastPreferences.getPlaybackMode(Audio58717.this);

		//	Bind to the audio service
		if (! serviceConnected && ! serviceBindRequested) {
			serviceBindRequested = true;
			final Intent startIntent = new Intent("com.mivorio.dev378700.app452438.audio.action.START", null, Audio58717.this, AudioService.class);
			startIntent.putExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);
			bindService(startIntent, playerConnection, Context.BIND_AUTO_CREATE);
		}

		//	Start listening for messages from the audio service
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev378700.app452438.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev378700.app452438.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev378700.app452438.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev378700.app452438.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev378700.app452438.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(Audio58717.this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev378700.app452438.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(Audio58717.this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}

		if (playlistManagerReceiver == null) {
			// Receives load, save, expand and error results from the playlist manager; the saved
			// broadcast is matched by this filter but has no branch in onReceive.
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(Audio58717.this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}

		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable) {
			boolean playlistIsSaved = Audio58717_PlaylistManager.isSavingOrExpanding(this);
			if (! playlistIsSaved) {
				//	Save the playlist for loading up next time
				savePlaylist();
			}
		}
		if (playlistLoadTask != null) {
			playlistLoadTask.cancel(true);
			playlistLoadTask = null;
		}

		//	Release service
		if (serviceConnected) {
			// Unbinding only happens after a completed connection, and clearing both flags lets
			// the next onStart bind again.
			unbindService(playerConnection);
			serviceConnected = false;
			serviceBindRequested = false;
		}

		//	Stop listening for messages from the audio service
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Cached views are dropped so the next lookups find the current views; the spinner is
		// hidden and its deferred request cleared.
		trackTitle = null;
		seekBar = null;
		hideRefreshProgress();

		LifecycleHelper.onStop(Audio58717.this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {

		Audio58717 audio;

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	public static class AudioServiceReceiver extends BroadcastReceiver {

		final Audio58717 audio;

		public AudioServiceReceiver(Audio58717 audio58717) {
			super();
			this.audio = audio58717;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast is ignored unless the service is playing this activity's playlist,
			// so updates for other playlists never touch these controls.
			String action = intent.getAction();
			if (audio.isPlayingPlaylist()) {
				if ("com.mivorio.dev378700.app452438.broadcast.STATE_CHANGED".equals(action)) {
					String newState = intent.getStringExtra("com.mivorio.dev378700.app452438.extra.STATE");
					// The state extra must name a PlaybackState constant; valueOf throws for a
					// null or unknown name.
					PlaybackState state = PlaybackState.valueOf(newState);
					switch (state) {
						case Preparing:
							if (audio.audioService != null) {
								audio.setStatusText(audio.audioService.getNowPlayingText());
							}
							audio.updatePlayPauseButtons(true);
							audio.startProgressTimer();
							if (audio.seekBar != null) {
								audio.seekBar.setProgress(0);
							}
							audio.setCurrentTime("0:00");
							break;
						case Stopped:
							audio.resetSeekBar();
							audio.updatePlayPauseButtons(false);
							// The timer is stopped on Stopped.
							audio.stopProgressTimer();
							if (audio.statusText != null && ! audio.statusText.equals(audio.getString(R.string.no_track))) {
								audio.setStatusText("");
							}
							break;
						case Playing:
							audio.updateSeekBar();
							audio.updatePlayPauseButtons(true);
							//	Start playback timer
							audio.startProgressTimer();
							break;
						case Paused:
							audio.updatePlayPauseButtons(false);
							//	Stop playback timer
							audio.stopProgressTimer();
							break;
						default:
							break;
					}
					// Rows are redrawn after every state change so the list can show the new
					// playback state per track.
					BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.mivorio.dev378700.app452438.broadcast.POSITION_CHANGED".equals(action)) {
					if (audio.seekBar != null) {
						int newPosition = intent.getIntExtra("com.mivorio.dev378700.app452438.extra.SEEK_POSITION", 0);
						audio.seekBar.setProgress(newPosition);
						audio.setCurrentTime(TimeFormatter.format(newPosition));
					}
				} else if ("com.mivorio.dev378700.app452438.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String displayText = intent.getStringExtra("com.mivorio.dev378700.app452438.extra.NOW_PLAYING_TEXT");
					if (displayText != null && displayText.length() != 0) {
						// Once playback is stopped, a non-empty text blanks the status line unless
						// it already shows the no_track placeholder; an empty text always shows
						// that placeholder.
						if (audio.audioService != null && audio.audioService.getState() == PlaybackState.Stopped
								&& audio.statusText != null && ! audio.statusText.equals(audio.getString(R.string.no_track))) {
							displayText = "";
						}
					} else {
						displayText = audio.getString(R.string.no_track);
					}
					audio.setStatusText(displayText);
				} else if ("com.mivorio.dev378700.app452438.broadcast.ERROR".equals(action)) {
					String messageText = intent.getStringExtra("com.mivorio.dev378700.app452438.extra.ERROR_MESSAGE");
					if (messageText != null) {
						audio.setStatusText(messageText);
					}
				}
			}
		}

	}

	public static class PlaylistManagerReceiver extends BroadcastReceiver {

		final Audio58717 audio;

		public PlaylistManagerReceiver(Audio58717 audio58717) {
			super();
			this.audio = audio58717;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				//	The playlist was loaded from file
				boolean restoreCurrentTrack = true;
				// Computed before the field is replaced: the current track is restored only when a
				// service exists and it either has no playlist or already plays the activity's old
				// playlist.
				if (audio.audioService == null || (audio.audioService.getPlaylist() != null && ! audio.audioService.getPlaylist().isSamePlaylist(audio.playlist))) {
					restoreCurrentTrack = false;
				}

				//	Get the desired repeat and playlist mode
				RepeatMode desiredLoopMode = audio.getRepeatMode();
				PlayOrder desiredMode = audio.getPlayOrder();

				//	Load the playlist from the playlist manager
				Playlist loadedPlaylist = Audio58717_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null) {
					audio.playlist = loadedPlaylist;
					//	Set the playlist to the desired repeat and playlist mode
					audio.playlist.setRepeatMode(desiredLoopMode);
					audio.playlist.setPlayOrder(desiredMode);

					audio.syncServicePlaylist(audio.playlist);

					//	Refresh the list UI
					audio.updateList(audio.getListView());

					//	Update the shuffle and repeat indicators
					audio.updateModeIndicators();

					//	Save the playlist for next time
					audio.savePlaylist();

					// restoreCurrentTrack being true implies audioService was non-null when
					// checked, which these calls rely on.
					if (restoreCurrentTrack) {
						audio.audioService.setPlaylist(audio.playlist);
						audio.audioService.reset();
					}

					//	Update the seek bar
					audio.updateSeekBar();

					// If the service is paused on this playlist, the progress timer is stopped
					// after the seek bar refresh.
					if (audio.audioService != null && audio.isPlayingPlaylist() && audio.audioService.getState() == PlaybackState.Paused) {
						audio.stopProgressTimer();
					}
				}

			} else if ("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				//	The playlist was not loaded, expand it instead
				audio.expandPlaylist();
			} else if ("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				// Same handling as PLAYLIST_LOADED except that the result is not saved again, and
				// the spinner is hidden even when no playlist was produced.
				boolean restoreCurrentTrack = true;
				if (audio.audioService == null || (audio.audioService.getPlaylist() != null && ! audio.audioService.getPlaylist().isSamePlaylist(audio.playlist))) {
					restoreCurrentTrack = false;
				}

				//	Get the desired repeat and playlist mode
				RepeatMode desiredLoopMode = audio.getRepeatMode();
				PlayOrder desiredMode = audio.getPlayOrder();

				//	Load the playlist from the playlist manager
				Playlist loadedPlaylist = Audio58717_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null) {
					audio.playlist = loadedPlaylist;
					//	Set the playlist to the desired repeat and playlist mode
					audio.playlist.setRepeatMode(desiredLoopMode);
					audio.playlist.setPlayOrder(desiredMode);

					audio.syncServicePlaylist(audio.playlist);

					//	Refresh the list UI
					audio.updateList(audio.getListView());

					//	Update the shuffle and repeat indicators
					audio.updateModeIndicators();

					if (restoreCurrentTrack) {
						audio.audioService.setPlaylist(audio.playlist);
						audio.audioService.reset();
					}
				}

				audio.hideRefreshProgress();
			} else if ("com.mivorio.dev378700.app452438.Audio58717.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusText = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS");
				if (statusText != null) {
					// Only ERROR_EXPANDING hides the spinner; valueOf throws for a status name
					// that matches no PlaylistStatus constant.
					PlaylistStatus status = PlaylistStatus.valueOf(statusText);
					switch (status) {
						case ERROR_EXPANDING:
							audio.hideRefreshProgress();
							break;
						default:
							break;
					}
				}
			}
		}

	}

	public static class SetRingtoneReceiver extends BroadcastReceiver {

		final Audio58717 audio;

		public SetRingtoneReceiver(Audio58717 audio58717) {
			super();
			this.audio = audio58717;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET".equals(action)) {
			} else if ("com.mivorio.dev378700.app452438.SetRingtoneService.ERROR".equals(action)) {
			}
		}

	}
}
