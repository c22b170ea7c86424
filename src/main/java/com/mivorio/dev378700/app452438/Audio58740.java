/*
 * Shows a list of audio tracks and controls their playback through a bound AudioService, with an
 * AudioCacheService for downloads and a playlist manager service that loads, expands and saves the
 * playlist in the background. Commands go out as intents to those services. Results come back as
 * broadcasts to inner receivers, which update the seek bar, play/pause buttons, title line and
 * list. The activity keeps its own Playlist and pushes it into the service when a track is played
 * or a new playlist arrives, so many checks compare the two with isSamePlaylist. Shuffle and
 * repeat choices persist in a named preferences file, list scroll position in the activity's own
 * preferences, and dialog data in the saved instance state.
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
 * Displays a list of audio files with play buttons allowing user to play them.
 */
public class Audio58740 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Name of the shared preferences file that holds the PLAYLIST_MODE and REPEAT_MODE entries;
     * the list scroll position is kept apart from these, in the file returned by getPreferences.
     */
    private static final String PREFS_NAME = "com.mivorio.dev378700.app452438.AudioActivity";

    /**
     * Dialog ids passed to showDialog and switched on in both onCreateDialog and onPrepareDialog,
     * so each value must stay distinct from the others.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    static boolean autoPlay = true;
    private static HomeAsUpHelper sThemeHelper = new HomeAsUpHelper();
    /**
     * Theme index, where -1 means not yet chosen, so onCreate asks ActionBarHelper for it only on
     * the first pass.
     */
    int themeId = -1;

    /**
     * Content view of the track-info dialog; it is inflated in onCreateDialog and filled in
     * onPrepareDialog, and stays null until that dialog has been created once.
     */
    private View trackInfoView;
    /**
     * The activity's own copy of the playlist; it is null until a load, an expansion or the direct
     * build in onCreate finishes, which is why nearly every method checks it first.
     */
    Playlist playlist;
    /**
     * Read from PodcastPreferences in each onStart.
     */
    private PlaybackMode playerType = PlaybackMode.STREAM;
    /**
     * One Toast reused by showStatus, whose text is replaced on each call instead of building a
     * new Toast each time.
     */
    private Toast statusToast = null;
    /**
     * The refresh item of the options menu; null before the menu is built and whenever the item
     * was removed because no refresh action is needed.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records that the refresh spinner was requested while refreshMenuItem did not exist yet;
     * onCreateOptionsMenu shows the spinner once the item is available. It also survives
     * recreation through the saved state.
     */
    private boolean refreshInProgress;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; set when the playlist is
     * expandable.
     */
    private boolean needRefreshAction;

    // service-related fields
    AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    SeekBar seekBar;
    TextView timeCurrentView;
    private TextView timeTotalView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    String statusText;
    /**
     * Together with serviceBinding, this keeps onStart from binding twice; onStop clears both
     * after unbinding.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * Connection objects that receive this activity, so service callbacks can write into its
     * fields.
     */
    private ServiceConnection playerConnection = new PlayerConnection(this);
    private ServiceConnection cacheConnection = new CacheConnection(this);
    AudioCacheService cacheService;
    private ImageView albumArtView;
    boolean cacheBound;
    /**
     * Set true in onRetainNonConfigurationInstance and reset to false in each onPause.
     */
    private boolean retainingConfig;
    LoadTask audioTask;

    // Set ringtone
    private SetRingtoneReceiver ringtoneReceiver;

    // Paging for context menu handling
    private int listOffset;

    // Context menu options
    private boolean ringtoneEnabled = true;
    /**
     * When a flag is false, its entry is left out of the context menu, and a selection in that
     * group does nothing but is still reported as handled.
     */
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;

    // Info display
    AudioItem pendingInfoItem;
    /**
     * Background task that fetches metadata for the track-info dialog; onDestroy cancels it.
     */
    TrackInfoTask infoTask;
    /**
     * Track details shown by onPrepareDialog; they are written to and read back from the saved
     * instance state, so the dialog can be rebuilt after recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Vertical scroll offset of the info dialog, saved only while that dialog is showing.
     */
    int trackInfoScrollY;
    /**
     * True while the track-info dialog is up; it also makes onCreate load the saved playlist with
     * no age allowance.
     */
    boolean showingTrackInfo;

    private boolean showShareMenu = true;
    boolean pendingUpdate = false;
    /**
     * Created together with the activity, so runnables posted to it run on the thread that created
     * the activity.
     */
    private final Handler handler = new Handler();

    /**
     * Builds "title (artist, album, year) url" from whichever parts are non-empty and wraps the
     * result in the listening_to string. For example, title "Song", artist "A", no album, year
     * "1999" and URL "u" give "Song (A, 1999) u". An item without a title contributes only its
     * URL, and a null item contributes an empty label.
     */
    private String formatTrackLabel(AudioItem audioItem) {
        String label = "";

        if (audioItem != null) {
            String title = audioItem.getTitle();
            if (title != null && title.length() > 0) {
                label = title;

                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                boolean haveArtist = (artist != null) && artist.length() > 0;
                boolean haveAlbum = (album != null) && album.length() > 0;
                boolean haveYear = (year != null) && year.length() > 0;
                // The parentheses are added only when at least one of artist, album or year is
                // present; otherwise the title is followed directly by the URL.
                if (haveArtist || haveAlbum || haveYear) {
                    label += " (";
                    if (haveArtist) {
                        label += artist;
                        if (haveAlbum) {
                            label += ", " + album;
                        }
                        if (haveYear) {
                            label += ", " + year;
                        }
                    } else if (haveAlbum) {
                        label += album;
                        if (haveYear) {
                            label += ", " + year;
                        }
                    } else if (haveYear) {
                        label += year;
                    }
                    label += ")";
                }

                // The URL is appended in every titled case, separated from what comes before by a
                // single space.
                if (audioItem.hasUrl()) {
                    if (label.length() > 0) {
                        label += " ";
                    }
                    label += audioItem.getUrl();
                }
            } else {
                // Without a title, the label is the URL, and a null or empty URL becomes "".
                label = audioItem.getUrl();
                if (label == null || label.length() <= 0) {
                    label = "";
                } else {
                    label = audioItem.getUrl();
                }
            }
        }

        return getString(R.string.listening_to, label);
    }

    /**
     * Checks run in this order: external storage mounted, playlist present, index valid, not a
     * live stream, and a telephone present for the ringtone type. Each failure shows a toast
     * naming the sound type and returns. The work itself is done by SetRingtoneService.
     */
    private void setAsRingtone(int itemIndex, int ringtoneType) {
        String externalStorageState = Environment.getExternalStorageState();
        // Any storage state other than MEDIA_MOUNTED, including a read-only mount, stops here.
        if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            Toast.makeText(
                    this, getString(R.string.unable_to_set_no_external_storage,
                            getTypeLabel(ringtoneType)),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Verify item index
        AudioItem item = null;
        if (playlist != null) {
            if (playlist.isValidIndex(itemIndex)) {
                item = playlist.getItem(itemIndex);
            }
        } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }

        // item stays null when the index is out of range, which leads to the "could not get
        // selected item" toast below.
        if (item != null) {
            // A live stream has no finite file, so it cannot be set as a sound of any type.
            if (item.getSource().isLive()) {
                Toast.makeText(
                        this, getString(R.string.unable_to_set_live_stream,
                                getTypeLabel(ringtoneType)),
                        Toast.LENGTH_LONG).show();
                return;
            } else if (!isPhoneAvailable() && (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
                Toast.makeText(
                        this, R.string.unable_to_set_ringtone_on_wifi,
                        Toast.LENGTH_LONG).show();
                return;
            }

            // The item, the playlist folder and the ringtone type travel to SetRingtoneService as
            // extras; its outcome is broadcast as RINGTONE_SET or ERROR.
            Intent intent = new Intent(this, SetRingtoneService.class);
            intent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_ITEM", item);
            intent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            intent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
            startService(intent);
        } else {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Asks the playlist manager to read the saved playlist file. maxTimeMillis is passed on as the
     * maximum age; onCreate and onRestart pass 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The
     * outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED in PlaylistManagerReceiver.
     */
    private void startPlaylistLoad(long maxTimeMillis) {
        Intent intent = new Intent("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.action.LOAD", null, this,
                Audio58740_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME",
                "Audio58740_playlist.json");
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", maxTimeMillis);
        startService(intent);
    }

    /**
     * Timer started when playback pauses and stopped on every other state change; its callback
     * gets this activity.
     */
    ProgressTimer updateTimer = new ProgressTimer(new TimerCallback(this));

    /**
     * Posted by updateSeekBar one second after it runs while audio is playing.
     */
    Runnable seekUpdater = new SeekUpdateRunnable2(this);

    /**
     * Attaches the playlist to the list, restores the saved scroll position, and on the first
     * creation may start track 0. It is called after each new playlist arrives, and once from
     * onCreate for a playlist built directly.
     */
    void updateList(ListView list) {
        if (list != null) {
            // The adapter is created only once; later calls swap the playlist into the same
            // adapter so the ListView keeps its state.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(
                        this, playlist, R.layout.audio_list_row_audio58740));
            } else {
                PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist);
                }
            }

            SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
            if (settings != null) {
                // Restores the position written by savePosition; with nothing saved, the list
                // starts at row 0 with no offset.
                int index = settings.getInt("listIndex", 0);
                int top = settings.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // Start the first track on first load when the service asks for it
            if (firstLoad && playlist != null && audioService != null) {
                // Autoplay happens only if the service is paused or asks for it, and is not
                // already playing this same playlist. firstLoad is cleared afterwards, so this
                // runs once per fresh creation and only once both the playlist and the service are
                // available.
                boolean isPlayingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if ((audioService.isPaused() || audioService.isAutoPlayEnabled()) && !isPlayingPlaylist) {
                    playTrack(0);
                }

                firstLoad = false;
            }
        }
    }

    /**
     * Only SHUFFLE shows the "on" drawable; SEQUENTIAL and any other value show "off".
     */
    private void updateShuffleIndicator(PlayOrder playOrder) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (playOrder) {
            case SEQUENTIAL:
                shuffleIndicator.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                shuffleIndicator.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                shuffleIndicator.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_indicator_shuffle_off));
            }
        }
    }

    /**
     * Applies the order to both the local and the service playlists, then refreshes the indicator,
     * saves the choice and shows the optional message.
     */
    private void setPlaylistMode(PlayOrder playOrder, String statusMessage) {
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            // Get a new shuffle order
            if (playOrder == PlayOrder.SHUFFLE) {
                // Switching to SHUFFLE always draws a new random order for the local playlist.
                playlist.shuffle();
            }
        }

        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    // Get a new shuffle order if we don't have the same playlist
                    if (!servicePlaylist.equalsPlaylist(playlist)) {
                        servicePlaylist.shuffle();
                    }
                } else {
                    // Get a new shuffle order if we don't have a matching playlist
                    servicePlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(playOrder);

        // Remember this mode
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so getPlaylistMode reads back the new value as soon as this
        // method returns.
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playOrder.name());
                editor.commit();
            }
        }

        // The menu paths pass null, so only the toggle button shows a toast.
        if (statusMessage != null && statusMessage.length() > 0) {
            showStatus(statusMessage);
        }
    }

    /**
     * Maps each repeat mode to its drawable; any value not listed falls back to the "off" image.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
            case OFF:
                repeatIndicator.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeatIndicator.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeatIndicator.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeatIndicator.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_indicator_repeat_off));
            }
        }
    }

    /**
     * Pushes the mode to the service and to the local playlist, then updates the indicator, saves
     * the mode under REPEAT_MODE and shows the optional message.
     */
    private void setRepeatMode(RepeatMode repeatMode, String statusMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        // Remember this mode
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (statusMessage != null && statusMessage.length() > 0) {
            showStatus(statusMessage);
        }
    }

    /**
     * Null or empty messages are ignored; the shared Toast is created lazily on the first real
     * message.
     */
    private void showStatus(String statusMessage) {
        if (statusMessage != null && statusMessage.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(statusMessage);
                statusToast.show();
            }
        }
    }

    /**
     * A track counts as cached only when the cache service is bound, the URI is non-empty, and a
     * file exists at the path the service maps that URI to.
     */
    static boolean isCached(Audio58740 activity, String uri) {
        return activity.cacheService != null && uri != null && uri.length() > 0
                && new File(activity.cacheService.getPath(uri)).exists();
    }

    // Hands the new playlist to the service, keeping the service's current track if possible
    private void syncServicePlaylist(Playlist newPlaylist) {
        // Both the receiver calls assign the field before calling this, so playlist and
        // newPlaylist are the same object there. If the service holds a playlist of a different
        // kind, the method returns early and leaves the service untouched; if it holds none, the
        // new playlist is set directly.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.clearState();
                // When contents match, the current index is kept as is; only a changed playlist
                // needs the service's track looked up again.
                if (!servicePlaylist.equalsPlaylist(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's own index is trusted only when it points at the item the
                    // service reports as current; otherwise the item is searched for in the new
                    // list.
                    int currentTrackIndex = servicePlaylist.getCurrentIndex();
                    if (currentTrackIndex == -1
                            || !AudioItem.isSameItem(servicePlaylist.getItem(currentTrackIndex),
                                    audioService.getCurrentItem())) {
                        AudioItem currentTrack = audioService.getCurrentItem();
                        if (currentTrack != null) {
                            // The item is looked up first with indexOf and then by URL, so a track
                            // whose other fields changed is still found by its address; -1 means
                            // not found.
                            currentTrackIndex = newPlaylist.indexOf(currentTrack);
                            if (currentTrackIndex == -1) {
                                currentTrackIndex = newPlaylist.indexOfUri(currentTrack.getUrl());
                            }
                        } else {
                            currentTrackIndex = -1;
                        }
                    }
                    // An index of -1 or one past the end leaves the new playlist's current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(currentTrackIndex)) {
                        newPlaylist.setCurrentIndex(currentTrackIndex);
                    }
                }
                // Carry over the service's playback state
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // Update current playlist
            audioService.setPlaylist(newPlaylist);
            // reset follows every setPlaylist in this class, so the service starts from the newly
            // given playlist.
            audioService.reset();
        }
    }

    /**
     * Does nothing while the current-time view has not been looked up; otherwise it stops the
     * timer and makes the time visible again.
     */
    private void stopPauseTimer() {
        if (updateTimer != null && timeCurrentView != null) {
            updateTimer.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void startPauseTimer() {
        if (updateTimer != null) {
            updateTimer.start();
        }
    }

    /**
     * Handles the transport buttons and the two mode indicators. Play, pause and stop act only
     * when the service is bound; previous and next fall back to moving the local cursor when the
     * service is playing some other playlist.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();

            if (id == R.id.play) {
                // Play track
                if (audioService != null) {
                    // The service is given this playlist before the play intent, so TRACK_INDEX is
                    // read against the same list.
                    audioService.setPlaylist(playlist);
                    audioService.reset();
                    Intent intent = new Intent(audioService.getPlayAction(),
                            null, this, audioService.getClass());
                    // Sends the local current index, or 0 when there is no playlist.
                    intent.putExtra("com.mivorio.dev378700.app452438.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // When the service is playing this playlist, it moves itself; otherwise only the
                // highlighted row moves, and the adapter is redrawn to show it.
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPrevAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    // MANUAL is passed as the reason for advancing the cursor.
                    playlist.advance(PlaylistAdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between the two orders; any order other than SEQUENTIAL switches to
                // SEQUENTIAL.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Each press moves one step along the cycle OFF to ONE_TRACK to ALL_TRACKS and
                // back to OFF, with a toast for each new mode.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK,
                            getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS,
                            getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF,
                            getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * The group id of the menu item picks the action, and its item id carries the list row set by
     * onCreateContextMenu. Items with id -1 and unknown groups go to the superclass. Every known
     * group reports handled, even when its flag or a null check skips the action.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        boolean handled = false;

        int itemIndex = -1;
        AudioItem audioItem = null;

        if (menuItem.getItemId() != -1) {
            // listOffset is added to the row to get the playlist index; with an offset of 0, row 3
            // maps to playlist item 3.
            itemIndex = listOffset + menuItem.getItemId();

            switch (menuItem.getGroupId()) {
            case 1: // Ringtone
                if (ringtoneEnabled) {
                    setAsRingtone(itemIndex, RingtoneManager.TYPE_RINGTONE);
                }
                handled = true;
                break;
            case 2: // Notification sound
                if (notificationEnabled) {
                    setAsRingtone(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                handled = true;
                break;
            case 3: // Alarm sound
                if (alarmEnabled) {
                    setAsRingtone(itemIndex, RingtoneManager.TYPE_ALARM);
                }
                handled = true;
                break;
            case 4: // Share
                // The share text comes from formatTrackLabel, and the theme title is used when
                // that text comes back empty.
                if (shareEnabled) {
                    String labelText = "";
                    Intent sendIntent = null;

                    if (playlist != null) {
                        audioItem = playlist.getItem(itemIndex);
                        if (audioItem != null) {
                            labelText = formatTrackLabel(audioItem);
                            if (labelText.length() == 0) {
                                labelText = getString(R.string.listening_to, ActionBarHelper.getThemeTitle(this, themeId));
                            }
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, labelText);
                        } else {
                            Toast.makeText(this,
                                    R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                handled = true;
                break;
            case 6: // Track Info
                if (playlist != null) {
                    audioItem = playlist.getItem(itemIndex);
                    if (audioItem != null) {
                        audioItem.getSource().isLive();
                        // Stores the item for onPrepareDialog, which starts the metadata task when
                        // the progress dialog is shown.
                        pendingInfoItem = audioItem;
                        showDialog(DIALOG_GETTING_TRACK_INFO);
                    }
                }
                handled = true;
                break;
            case 11: // Fetch & play
                if (playlist != null) {
                    audioItem = playlist.getItem(itemIndex);
                    // Only downloadable, non-live items are fetched. A bound cache service is
                    // called directly; otherwise a DOWNLOAD intent starts the service with the URI
                    // and the AUTOPLAY flag.
                    if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLive()) {
                        if (cacheService != null) {
                            // The last argument matches the AUTOPLAY extra of the intent path
                            // below: true here, false in the plain fetch case.
                            cacheService.download(audioItem.getUrl(), false, true);
                        } else {
                            Intent intent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI", audioItem.getUrl());
                            intent.putExtra("com.mivorio.dev378700.app452438.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                    }
                }
                handled = true;
                break;
            case 12: // Fetch
                if (playlist != null) {
                    audioItem = playlist.getItem(itemIndex);
                    if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLive()) {
                        if (cacheService != null) {
                            cacheService.download(audioItem.getUrl(), false, false);
                        } else {
                            Intent intent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI", audioItem.getUrl());
                            intent.putExtra("com.mivorio.dev378700.app452438.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                }
                handled = true;
                break;
            case 13: // Pin
                // Acts only when a playlist exists and the cache service is bound; there is no
                // intent fallback for this group.
                if (playlist != null && cacheService != null) {
                    audioItem = playlist.getItem(itemIndex);
                    if (audioItem != null) {
                        cacheService.cancelDownload(audioItem.getUrl());
                    }
                }
                handled = true;
                break;
            case 14: // Play
                playTrack(itemIndex);
                handled = true;
                break;
            case 15:
                playTrack(itemIndex);
                handled = true;
                break;
            case 16: // Pause
                // Pause, stop and reset act only when this row is the current track of the
                // playlist the service is playing; they also turn the service's autoplay off
                // first.
                if (audioService != null && playlist != null) {
                    boolean isPlayingPlaylist =
                            (playlist.isSamePlaylist(audioService.getPlaylist())
                                    && playlist.isCurrentTrack(itemIndex));
                    if (isPlayingPlaylist) {
                        audioService.reset();
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getPauseAction(),
                                null, this, audioService.getClass());
                        startService(intent);
                    }
                }
                handled = true;
                break;
            case 17: // Stop
                if (audioService != null && playlist != null) {
                    boolean isPlayingPlaylist =
                            (playlist.isSamePlaylist(audioService.getPlaylist())
                                    && playlist.isCurrentTrack(itemIndex));
                    if (isPlayingPlaylist) {
                        audioService.reset();
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getStopAction(),
                                null, this, audioService.getClass());
                        startService(intent);
                    }
                }
                handled = true;
                break;
            case 18: // Reset position
                if (audioService != null && playlist != null) {
                    boolean isPlayingPlaylist =
                            (playlist.isSamePlaylist(audioService.getPlaylist())
                                    && playlist.isCurrentTrack(itemIndex));
                    // For the playing track, the player seeks to 0 and the saved cache progress is
                    // cleared. For any other track, only the cached progress is cleared, and only
                    // when the cache service is bound. The list is redrawn when either change
                    // happened.
                    boolean doRefresh = false;
                    if (isPlayingPlaylist) {
                        audioService.reset();
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        doRefresh = true;
                        if (cacheService != null) {
                            cacheService.setProgress(playlist.getUrlAt(itemIndex), 0);
                        }
                    } else if (cacheService != null) {
                        cacheService.setProgress(playlist.getUrlAt(itemIndex), 0);
                        doRefresh = true;
                    }
                    if (doRefresh) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                handled = true;
                break;
            // Deletion goes through the bound cache service, or through a DELETE intent carrying
            // the item's URI when the service is not bound.
            case 19: // Delete from cache
                if (playlist != null) {
                    audioItem = playlist.getItem(itemIndex);
                    if (audioItem != null) {
                        if (cacheService != null) {
                            cacheService.deleteCachedFile(audioItem.getUrl());
                        } else {
                            Intent intent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DELETE", null,
                                    getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI", audioItem.getUrl());
                            startService(intent);
                        }
                    }
                }
                handled = true;
                break;
            default:
                return super.onContextItemSelected(menuItem);
            }
        } else {
            handled = super.onContextItemSelected(menuItem);
        }

        return handled;
    }

    /**
     * True only when the activity was created without saved state; updateList clears it after its
     * one autoplay attempt.
     */
    boolean firstLoad;

    /**
     * Receives the player's broadcasts registered in onStart. Every action is ignored unless the
     * service is playing this activity's playlist, so events from another playlist never touch
     * this screen.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (isPlayingPlaylist()) {
                if ("com.mivorio.dev378700.app452438.broadcast.STATE_CHANGED".equals(action)) {
                    String stateString = intent.getStringExtra("com.mivorio.dev378700.app452438.extra.STATE");
                    intent.getIntExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);
                    // The state arrives as the name of a PlaybackState constant and is converted
                    // back with valueOf.
                    PlaybackState state = PlaybackState.valueOf(stateString);
                    switch (state) {
                    // While a track prepares, the title shows the service's text, the pause button
                    // is shown, the pause timer is stopped, and the seek bar and time are reset to
                    // zero.
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }

                        updatePlayButtons(true);
                        stopPauseTimer();

                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    case Stopped:
                        // seekBar may have been nulled by onStop, so it is looked up again before
                        // being reset.
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }

                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");

                        updatePlayButtons(false);
                        stopPauseTimer();

                        // On stop, the title is cleared unless it already reads "no track".
                        if (statusText != null
                                && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Playing:
                        // updateSeekBar reads duration and position from the service and schedules
                        // the next seek update.
                        updateSeekBar();

                        updatePlayButtons(true);
                        stopPauseTimer();
                        break;
                    case Paused:
                        updatePlayButtons(false);
                        // Paused is the only state that starts the pause timer; every other
                        // handled state stops it.
                        startPauseTimer();
                        break;
                    default:
                        break;
                    }

                    // Every state change redraws the list so the row indicators match the new
                    // state.
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev378700.app452438.broadcast.POSITION_CHANGED".equals(action)) {
                    if (seekBar != null) {
                        // The position is in the same units as the seek bar's max, which
                        // updateSeekBar sets from getDuration; a missing extra counts as 0.
                        int position = intent.getIntExtra("com.mivorio.dev378700.app452438.extra.SEEK_POSITION", 0);

                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    }
                } else if ("com.mivorio.dev378700.app452438.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    // This local variable hides the statusText field; the field is reached with
                    // Audio58740.this.
                    String statusText = intent.getStringExtra(
                            "com.mivorio.dev378700.app452438.extra.NOW_PLAYING_TEXT");
                    // Empty text becomes "no track". While the service is stopped, any other text
                    // is blanked unless the screen already shows "no track".
                    if (statusText == null || statusText.length() == 0) {
                        statusText = getString(R.string.no_track);
                    } else if (audioService != null
                            && audioService.getState() == PlaybackState.Stopped) {
                        // Don't show status messages when stopped
                        if (Audio58740.this.statusText != null
                                && !Audio58740.this.statusText.equals(getString(R.string.no_track))) {
                            statusText = "";
                        }
                    }

                    setTrackTitle(statusText);
                } else if ("com.mivorio.dev378700.app452438.broadcast.TRACK_CHANGED".equals(action)) {
                    // Nothing to do on track change
                } else if ("com.mivorio.dev378700.app452438.broadcast.ERROR".equals(action)) {
                    // Error messages replace the title; a missing message leaves the title as it
                    // is.
                    String status = intent.getStringExtra(
                            "com.mivorio.dev378700.app452438.extra.ERROR_MESSAGE");
                    if (status != null) {
                        setTrackTitle(status);
                    }
                }
            }
        }
    }

    /**
     * Receives the playlist manager's results. A loaded or expanded playlist becomes the
     * activity's playlist with the stored modes applied, is synced into the service and is shown
     * in the list. A failed load starts an expansion instead, and an expansion error hides the
     * spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Have playlist; apply saved options
                boolean isCachedClient = audioService != null &&
                        (audioService.getPlaylist() == null ||
                                audioService.getPlaylist().isSamePlaylist(playlist));
                // isCachedClient, computed just above, compares the service with the old playlist,
                // before the field is replaced. It is true when the service has no playlist or
                // holds one of the same kind.
                RepeatMode repeatMode = getRepeatMode();
                PlayOrder playOrder = getPlaylistMode();
                Playlist newPlaylist = Audio58740_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    // Update current playlist
                    playlist = newPlaylist;
                    // The saved modes are applied after loading, so a file written earlier cannot
                    // override the user's current shuffle and repeat choices.
                    playlist.setRepeatMode(repeatMode);
                    playlist.setPlayOrder(playOrder);

                    syncServicePlaylist(playlist);

                    updateList(getListView());
                    updateShuffleIndicator(playOrder);
                    updateRepeatIndicator(repeatMode);

                    // The loaded playlist is written back through the manager after loading.
                    savePlaylist();

                    if (isCachedClient) {
                        audioService.setPlaylist(playlist);
                        audioService.reset();
                    }

                    updateSeekBar();

                    // If the service is already paused on this playlist, the pause timer is
                    // restarted, since no STATE_CHANGED broadcast arrives for a state that already
                    // holds.
                    if (audioService != null && isPlayingPlaylist()
                            && audioService.getState() == PlaybackState.Paused) {
                        startPauseTimer();
                    }
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                // Nothing saved; expand the playlist instead
                expandPlaylist();
            } else if ("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                // Have playlist; apply saved options
                boolean isCachedClient = audioService != null &&
                        (audioService.getPlaylist() == null ||
                                audioService.getPlaylist().isSamePlaylist(playlist));
                // Same steps as the loaded case, without saving (the expand request already asked
                // the manager to save) and without the seek-bar update. The spinner is hidden even
                // when no playlist came back.
                RepeatMode repeatMode = getRepeatMode();
                PlayOrder playOrder = getPlaylistMode();
                Playlist newPlaylist = Audio58740_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    // Update current playlist
                    playlist = newPlaylist;
                    playlist.setRepeatMode(repeatMode);
                    playlist.setPlayOrder(playOrder);

                    syncServicePlaylist(playlist);

                    updateList(getListView());
                    updateShuffleIndicator(playOrder);
                    updateRepeatIndicator(repeatMode);

                    if (isCachedClient) {
                        audioService.setPlaylist(playlist);
                        audioService.reset();
                    }
                }

                hideRefreshProgress();
            } else if ("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)) {
                // Nothing to do once saved
            } else if ("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.ERROR".equals(action)) {
                // The status is the name of a PlaylistStatus constant; only ERROR_EXPANDING is
                // acted on.
                String status = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS");
                if (status != null) {
                    PlaylistStatus value = PlaylistStatus.valueOf(status);
                    switch (value) {
                    case ERROR_EXPANDING:
                        hideRefreshProgress();
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // No cache events are handled here
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!"com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.mivorio.dev378700.app452438.SetRingtoneService.ERROR".equals(action);
            }
        }

    }

    /**
     * Display rotation when the activity was created; -1 until onCreate reads it.
     */
    private int rotation = -1;
    /**
     * Whether the playlist comes from the manager service through load and expand, rather than
     * being built directly from resources; it is restored from saved state on recreation.
     */
    private boolean playlistExpandable;

    /**
     * Inflates the layout and controls, wires the listeners and the theme, restores saved dialog
     * and refresh state, then obtains the playlist. It starts a background load when the playlist
     * is expandable, builds the playlist at once from resource arrays when it is not, or waits
     * when the manager is already busy.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.audio_list);

        // Last-minute changes to music_controls ViewStub fragment
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        // The stub is given its layout here. With NO_ID, the inflated view keeps its own id
        // instead of taking one from the stub.
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View controlsView = stub.inflate();
            // If inflation yields nothing, the stub is hidden so it takes no space.
            if (controlsView == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitleView = (TextView) controlsView.findViewById(R.id.track_title);
                if (trackTitleView != null) {
                    try {
                        // A color string the parser rejects leaves the title in the layout's
                        // default color.
                        trackTitleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Keep the default color
                    }
                }
            }
        }

        // Add listeners for buttons
        if (playButton == null) {
            // The buttons are stored in fields so that updatePlayButtons can switch their
            // visibility later without looking them up again.
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }

        View view = findViewById(R.id.indicator_shuffle_box);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.indicator_repeat_box);
        if (view != null) {
            view.setOnClickListener(this);
        }

        // On recreation the field starts again at -1, so the theme index is read anew.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeIndex(this);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Home-as-up is enabled according to sThemeHelper for the "list" screen, and the theme
            // is applied to the action bar.
            ActionBarHelper.configure(
                    supportActionBar, false,
                    sThemeHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, supportActionBar, themeId);
        }

        ListView list = getListView();

        // Long-pressing a row opens the menu that onCreateContextMenu builds.
        registerForContextMenu(list);

        boolean trackInfoPending;
        // Get saved data
        if (icicle != null) {
            // Restores the dialog fields and the refresh flags that onSaveInstanceState wrote.
            showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
            pendingInfoItem = (AudioItem) icicle.getParcelable("GettingTrackInfo");
            // A track-info request counts as pending when an item was waiting for metadata or the
            // dialog was open.
            trackInfoPending = pendingInfoItem != null ? true : showingTrackInfo;
            trackInfoTitle = icicle.getString("TrackInfoTitle");
            trackInfoAlbum = icicle.getString("TrackInfoAlbum");
            trackInfoArtist = icicle.getString("TrackInfoArtist");
            trackInfoYear = icicle.getString("TrackInfoYear");
            trackInfoShoutcast = icicle.getString("TrackInfoShoutcast");
            trackInfoDescription = icicle.getString("TrackInfoDescription");
            trackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);
            // The saved title is shown again at once, before any service broadcast arrives.
            statusText = icicle.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            refreshInProgress = icicle.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = icicle.getBoolean("NeedRefreshAction");
            playlistExpandable = icicle.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }

        // A missing bundle marks a fresh start, which allows updateList to autoplay once.
        firstLoad = icicle == null;

        // While the manager is loading or expanding, no new request is sent; its result will
        // arrive through PlaylistManagerReceiver.
        if (!Audio58740_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(
                    this, R.array.Audio58740_track_types,
                    R.array.Audio58740_track_files);
            // For an expandable playlist, the saved file is allowed to be up to one day old, or 0
            // when track info is showing or pending.
            if (playlistExpandable) {
                needRefreshAction = true;

                // Try to load from file
                startPlaylistLoad(!showingTrackInfo && !trackInfoPending ? 24 * 60 * 60 * 1000L : 0L);
            } else {
                // Get a playlist
                playlist = new PlaylistExpander(this)
                        .setKey("Audio58740/playlist_452438_378700_58740")
                        .setResources(this,
                                R.array.Audio58740_track_files, R.array.Audio58740_track_titles,
                                R.array.Audio58740_track_descriptions,
                                R.array.Audio58740_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                // The directly built playlist is shown at once, since no broadcast will deliver
                // it.
                updateList(list);
            }
        } else {
            // On recreation the restored playlistExpandable is kept; only a fresh start recomputes
            // it from the resource arrays.
            if (icicle == null) {
                playlistExpandable = Playlist.isExpandable(
                        this, R.array.Audio58740_track_types,
                        R.array.Audio58740_track_files);
                needRefreshAction = playlistExpandable;
            }
            // An expansion already under way shows the spinner, which is deferred until the menu
            // exists.
            if (Audio58740_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this);

        ReceiverHelper.onCreate(this);

        // Remember the starting rotation
        Display defaultDisplay =
                ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // getDefaultDisplay can return null, in which case rotation stays -1.
        if (defaultDisplay != null) {
            rotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Each entry's item id is the list row and its group id names the action, matching the cases
     * in onContextItemSelected. The header is the track title, or a generic title when the item is
     * null. Track info requires an item, ringtone requires a phone, and download and delete appear
     * only for downloadable tracks.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The same offset is added here and in onContextItemSelected, so the row stored in the
        // item id maps back to the same track.
        int itemIndex = info.position + listOffset;
        // Out-of-range rows and a missing playlist leave the menu empty apart from what the
        // superclass adds.
        if (playlist != null && playlist.isValidIndex(itemIndex)) {
            AudioItem audioItem = playlist.getItem(itemIndex);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && isPhoneAvailable()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
            // Download into the cache and delete from it, for tracks that can be cached.
            if (audioItem != null && audioItem.isDownloadable()) {
                menu.add(12, info.position, 0, R.string.audio_context_menu_download);
                menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
            }
        }
    }

    /**
     * Creates each dialog once; the per-show contents are set in onPrepareDialog. The info dialog
     * keeps a reference to its inflated view so it can be filled later.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_ABOUT:
            dialog = AboutDialogFactory.createAboutDialog(this);
            break;
        case DIALOG_TRACK_INFO:
            // The view is inflated without a parent because AlertDialog hosts it through setView.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new InfoOkListener(this))
                    .setOnCancelListener(new InfoCancelListener(this)).create();
            break;
        // An indeterminate spinner; its cancel listener gets this activity.
        case DIALOG_GETTING_TRACK_INFO: {
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new ProgressCancelListener2(this));
            break;
        }
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Builds the audio menu and then the default menu. It sets up the share provider or removes
     * the share item, and keeps the refresh item only when a refresh action is needed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (showShareMenu) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
                // The provider keeps its share history in that file and shares the text built by
                // createShareIntent at menu creation time.
                actionProvider.setShareHistoryFileName("share_history.xml");
                actionProvider.setShareIntent(createShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        // A spinner requested earlier through showRefreshProgress is shown now that the item
        // exists.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshInProgress) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A tap plays the tapped track; negative indexes are ignored.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int itemIndex = listOffset + position;
        if (itemIndex >= 0) {
            playTrack(itemIndex);
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Handled items stop here. The rest go to ActionBarHelper.handleOptionsItem and then to the
     * superclass, and the shuffle items leave handled false, so they take that path too after
     * their mode has been set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            handled = true;
            break;
        case R.id.refresh:
            // The scroll position is saved before expansion, so updateList can restore it when the
            // expanded playlist arrives.
            savePosition();
            expandPlaylist();
            handled = true;
            break;
        case R.id.share:
            startActivity(createShareIntent());
            handled = true;
            break;
        case R.id.shuffle_mode_on:
            setPlaylistMode(PlayOrder.SHUFFLE, null);
            handled = false;
            break;
        case R.id.shuffle_mode_off:
            setPlaylistMode(PlayOrder.SEQUENTIAL, null);
            handled = false;
            break;
        case R.id.repeat_mode_off:
            // The repeat items act only when a playlist is loaded; otherwise they pass on as
            // unhandled.
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                handled = true;
            } else {
                handled = false;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
            } else {
                handled = false;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
            } else {
                handled = false;
            }
            break;
        case R.id.goto_current_track:
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            handled = true;
            break;
        default:
            handled = false;
            break;
        }
        // Short-circuit evaluation stops at the first handler that returns true.
        return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Binds to the player service and registers three receivers, each guarded so repeated starts
     * do not duplicate them. It then refreshes the seek bar from whatever the service already
     * knows.
     */
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);

        ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);

        playerType = PodcastPreferences.getPlaybackMode(this);

        // Bind to AudioService for playback control
        if (!serviceBound && !serviceBinding) {
            // Set before bindService, so another onStart before the connection callback does not
            // bind again.
            serviceBinding = true;

            Intent intent = new Intent(
                    "com.mivorio.dev378700.app452438.audio.action.START", null, this, AudioService.class);
            intent.putExtra(
                    "com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);

            // BIND_AUTO_CREATE creates the service if it is not running; the START intent carries
            // player type 0.
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is registered only when its field is null; onStop unregisters it and nulls
        // the field, so start and stop calls stay paired.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev378700.app452438.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.ERROR");
            // Broadcasts must carry the default category to match these filters.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev378700.app452438.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Runs before the connection arrives, so on a first start audioService may still be null
        // and the seek bar is disabled.
        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is busy, cancels the load task, unbinds the
     * service and unregisters all receivers. It also drops cached views so they are looked up
     * again after the next start.
     */
    protected void onStop() {
        super.onStop();

        // The save is skipped while the manager is saving or expanding, so no second save request
        // is sent during that time.
        if (playlistExpandable && !Audio58740_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Both binding flags are cleared, so the next onStart binds again.
        if (serviceBound) {
            unbindService(playerConnection);
            serviceBound = false;
            serviceBinding = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Clearing these makes setTrackTitle and updateSeekBar find the views again.
        trackTitleView = null;

        seekBar = null;

        hideRefreshProgress();

        LifecycleHelper.onStop(this);
    }

    /**
     * Every pause stores the list position and the current track, so they can be restored after
     * the activity stops.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);

        super.onPause();

        savePosition();

        retainingConfig = false;
    }

    /**
     * Fills the info dialog from the trackInfo fields, showing each section only when its text is
     * non-empty. For the progress dialog, it starts the metadata task that suits the pending item.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // The fields are shown only while showingTrackInfo is set and the dialog view exists.
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    // An empty title shows the "no title" text instead of a blank line.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                // Each optional section has a heading, a line and a text view that are shown or
                // hidden together, so no empty heading is left on screen.
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll is posted so it runs after the dialog has been laid out
                            // with the new text.
                            scrollView.post(new ScrollToBottomRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            // A null pendingInfoItem posts NoItemRunnable2 instead of starting a task.
            AudioItem audioItem = pendingInfoItem;
            if (audioItem != null) {
                // Live streams use LiveInfoTask on the URL, local assets use MetadataTask on an
                // asset file descriptor, and other tracks use MetadataTask2 on the URL. Each task
                // is stored in infoTask so onDestroy can cancel it.
                if (audioItem.getSource().isLive()) {
                    pendingInfoItem = audioItem;
                    UrlSource streamCallback = new UrlSource(this, audioItem);
                    LiveInfoTask streamTask = new LiveInfoTask(streamCallback);
                    infoTask = streamTask;
                    streamTask.execute(new String[]{audioItem.getUrl()});
                } else {
                    pendingInfoItem = audioItem;
                    LoadCallback loadCallback = new LoadCallback(this, audioItem);
                    if (audioItem.isLocal()) {
                        MetadataTask assetTask = new MetadataTask(loadCallback);
                        infoTask = assetTask;
                        try {
                            String fileName = audioItem.getUrl();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // With folder "music" and file "a.mp3" the asset path is
                            // "music/a.mp3"; a null or empty folder uses the file name alone.
                            String assetPath = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
                            assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            // If the asset cannot be opened, the request is cleared and the error
                            // runnable is posted to the handler, so it runs after this preparation
                            // returns.
                            infoTask = null;
                            pendingInfoItem = null;
                            if (handler != null) {
                                handler.post(new ItemErrorRunnable(this, audioItem));
                            }
                        }
                    } else {
                        MetadataTask2 fileTask = new MetadataTask2(loadCallback);
                        infoTask = fileTask;
                        fileTask.execute(new String[]{audioItem.getUrl()});
                    }
                }
            } else if (handler != null) {
                handler.post(new NoItemRunnable2(this));
            }
        }
    }

    /**
     * Restores the list state captured by onRestoreInstanceState once, then clears it so later
     * resumes keep the user's scrolling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        LifecycleHelper.onResume(this);
    }

    /**
     * Only expandable playlists react here. A stored EXPANDED status repeats the expansion, and
     * SAVED reloads the file with a one-day maximum age.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Refresh playlist on start if necessary
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio58740_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                startPlaylistLoad(24 * 60 * 60 * 1000L); // 24 hours
            }
        }
    }

    /**
     * Stores the first visible row and its pixel offset, plus the playlist's player state and
     * current index, in the activity's own preferences.
     */
    private void savePosition() {
        int index = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        // The offset of the first child keeps a partly scrolled row in place; with an empty list,
        // it is 0.
        int top = (view == null) ? 0 : view.getTop();

        // Save the position for the playlist UI
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);

                // Without a playlist, only the scroll position is written.
                if (playlist != null) {
                    editor.putString("playerState",
                            playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * True when the service is bound and holds the same kind of playlist as this activity, which
     * gates most service-driven updates.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null
                && playlist
                        .isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * A device counts as having a phone unless the TelephonyManager reports PHONE_TYPE_NONE; a
     * missing manager counts as having one.
     */
    private boolean isPhoneAvailable() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Prefers the service's now-playing text plus the current item's URL, then the label of the
     * local current track, then the theme title. The result is a plain-text ACTION_SEND intent.
     */
    private Intent createShareIntent() {
        String labelText = "";
        if (audioService != null && audioService.hasTrack()) {
            AudioItem currentItem = null;

            labelText = audioService.getNowPlayingText();
            // The "no track" text counts as empty, so it is never shared.
            if (labelText == null || labelText.length() <= 0
                    || labelText.equals(getString(R.string.no_track))) {
                labelText = "";
            } else {
                labelText = getString(R.string.listening_to, labelText);
            }

            currentItem = audioService.getCurrentItem();
            if (currentItem != null) {
                if (currentItem.hasUrl()) {
                    if (labelText.length() > 0) {
                        labelText += " ";
                    }
                    labelText += currentItem.getUrl();
                }
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Used only when the service has no track and the local playlist has a current index.
            labelText = formatTrackLabel(playlist.getCurrentItem());
        }
        // The theme title is the fallback whenever both sources gave nothing.
        if (labelText.length() == 0) {
            labelText = getString(R.string.listening_to,
                    ActionBarHelper.getThemeTitle(this, themeId));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, labelText);

        return shareIntent;
    }

    /**
     * With no refresh item yet, the request is stored in refreshInProgress, and
     * onCreateOptionsMenu shows the spinner later.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    /**
     * Clears the flag even without a menu item, so a pending request is dropped.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    /**
     * Looks up the seek bar again on each call and enables it only while the service is playing
     * this playlist. It then loads max, position, times and title from the service, attaches the
     * change listener and updates the buttons.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);

                if (audioService.hasTrack()) {
                    // The max is the track duration, in the same units as the positions sent by
                    // POSITION_CHANGED.
                    seekBar.setMax(audioService.getDuration());

                    // The title is fetched from the service only when the title view has not been
                    // looked up yet, as after onStop or playTrack.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int position = audioService.getPosition();
                    // A position or duration of -1 is shown as 0:00.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }

                    // The next update is scheduled one second later, and only while the service
                    // reports playing.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(seekUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBarListener5(this));

                updatePlayButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The play and pause buttons are mutually exclusive; pause shows only when playing is reported
     * and the service holds this playlist.
     */
    private void updatePlayButtons(boolean isPlaying) {
        if (!(isPlaying && isPlayingPlaylist())) {
            isPlaying = false;
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves the local cursor to the track, hands the playlist to the service and sends a play
     * intent with the index. It binds if needed, or refreshes the seek bar when already bound.
     */
    private void playTrack(int itemIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(itemIndex);
        }
        // The item is read from the adapter; a null item means nothing is sent.
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(itemIndex);

        if (audioItem != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.reset();
                // Autoplay is turned off before the explicit play request.
                audioService.setAutoPlay(false);

                Intent intent = new Intent(
                        audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.mivorio.dev378700.app452438.extra.TRACK_INDEX", itemIndex);

                startService(intent);

                // Clearing the view makes the next updateSeekBar fetch the new track's title.
                trackTitleView = null;

                // The play intent doubles as the bind intent when the connection was lost.
                if (!serviceBound) {
                    serviceBinding = true;
                    bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
        }
    }

    private void setTotalTime(String totalTimeText) {
        if (timeTotalView == null) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotalView != null) {
            timeTotalView.setText(totalTimeText);
        }
    }

    /**
     * Only the three RingtoneManager types have labels; any other value throws
     * IllegalArgumentException.
     */
    private String getTypeLabel(int ringtoneType) {
        String label = null;
        switch (ringtoneType) {
        case RingtoneManager.TYPE_RINGTONE:
            label = getString(R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            label = getString(R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM:
            label = getString(R.string.alarm_sound);
        }
        if (label == null) {
            throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return label;
    }

    /**
     * Finds the view once and caches it; a missing view makes the call do nothing.
     */
    void setCurrentTime(String timeText) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(timeText);
        }
    }

    /**
     * Cached title view; null until first looked up, and reset to null by onStop and playTrack.
     */
    private TextView trackTitleView;

    /**
     * The text is kept in statusText even when the view is missing, so onSaveInstanceState still
     * saves it.
     */
    final void setTrackTitle(String trackName) {
        statusText = trackName;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(trackName);
        }
    }

    /**
     * Task cancelled and cleared in onStop.
     */
    private LoadTask loadTask;

    /**
     * Builds an empty playlist shell, registers it with the manager, and sends an EXPAND intent
     * carrying the four resource-array ids and the file name. The result comes back as
     * PLAYLIST_EXPANDED.
     */
    final void expandPlaylist() {
        Intent intent = new Intent(
                "com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio58740_PlaylistManager.class);

        // Expand this playlist
        Playlist playlist = new PlaylistExpander(this)
                .setKey("Audio58740/playlist_452438_378700_58740")
                .setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();

        if (playlist != null) {
            // The manager reads the playlist through this static setter, since the intent carries
            // only ids and the file name.
            Audio58740_PlaylistManager.setCurrentPlaylist(playlist);

            intent.putExtra(
                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio58740_track_files);
            intent.putExtra(
                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio58740_track_titles);
            intent.putExtra(
                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio58740_track_descriptions);
            intent.putExtra(
                    "com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio58740_track_types);

            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME",
                    "Audio58740_playlist.json");

            // Asks the manager to write the file after expanding, which is why the expanded branch
            // of the receiver does not call savePlaylist.
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(intent);

            // The spinner stays until the receiver hides it on PLAYLIST_EXPANDED or
            // ERROR_EXPANDING.
            showRefreshProgress();
        } else {
            // If no playlist could be built, the existing playlist, if any, is shown again.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    /**
     * Reads the stored mode name, defaulting to OFF. valueOf throws on an unknown name rather than
     * returning null, so the fallback chain below runs only when no preferences object is
     * returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            repeatMode = RepeatMode.valueOf(
                    settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same pattern as getRepeatMode, with SEQUENTIAL as the default and the PLAYLIST_MODE key.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            playOrder = PlayOrder.valueOf(
                    settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playOrder == null) {
            if (playlist != null) {
                playOrder = playlist.getPlayOrder();
            } else if (audioService != null) {
                playOrder = audioService.getPlayOrder();
            } else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }
        return playOrder;
    }

    /**
     * List scroll state held between onRestoreInstanceState and onResume.
     */
    private Parcelable listState;

    /**
     * Saves the list state, the pending info item, the dialog fields, the refresh flags and the
     * title text. The keys match the ones onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // The item is saved only when one is pending; on restore, a missing key gives null.
        if (pendingInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live view only while the dialog is showing; otherwise
        // the last known value is saved.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        // Saved under StartProgressWhenActionReady, so a spinner request made before the menu
        // existed survives recreation.
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * Hands the current playlist to the manager through its static setter, then starts a SAVE with
     * the file name. Completion arrives as PLAYLIST_SAVED.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev378700.app452438.Audio58740.PlaylistManager.action.SAVE", null, this,
                Audio58740_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", "Audio58740_playlist.json");

        Audio58740_PlaylistManager.setCurrentPlaylist(playlist);

        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks that a configuration change is under way; onPause clears the mark.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Cancels any metadata task and drops the item and service references. It also clears the
     * album art drawables so the view no longer holds them.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);

        super.onDestroy();

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingInfoItem = null;

        this.audioService = null;

        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Checks the shuffle and repeat submenu entries that match the stored modes each time the menu
     * is shown. A mode without a matching case leaves the OFF entry checked.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenu != null) {
            SubMenu submenu = shuffleMenu.getSubMenu();
            if (submenu != null) {
                // SEQUENTIAL checks "off"; any other order checks "on".
                MenuItem menuItem =
                        submenu.findItem((getPlaylistMode() == PlayOrder.SEQUENTIAL)
                                ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (menuItem != null) {
                    menuItem.setChecked(true);
                }
            }
        }
        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            SubMenu submenu = repeatMenu.getSubMenu();
            if (submenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int checkedModeId = R.id.repeat_mode_off;
                switch (repeatMode) {
                case OFF:
                    checkedModeId = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    checkedModeId = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    checkedModeId = R.id.repeat_mode_all;
                    break;
                }
                MenuItem menuItem = submenu.findItem(checkedModeId);
                if (menuItem != null) {
                    menuItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
