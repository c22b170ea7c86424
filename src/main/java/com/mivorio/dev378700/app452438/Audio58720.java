/*
 * A list screen that shows one fixed playlist of audio tracks, plays them through a bound
 * AudioService, and offers per-track actions such as setting a ringtone, sharing, caching and
 * showing track details. onCreate either builds the playlist directly from resource arrays or,
 * when those arrays make it expandable, asks Audio58720_PlaylistManager to load or expand it and
 * waits for the manager's broadcasts. onStart binds the service and registers three receivers, and
 * onStop saves, unbinds and unregisters them, so service-driven updates arrive only between those
 * two calls. Shuffle and repeat choices live in a shared preferences file and are reapplied to
 * every new playlist, while the list scroll position lives in the activity's own preferences.
 */
package com.mivorio.dev378700.app452438;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.IBinder;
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

public class Audio58720 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Dialog ids for showDialog and onCreateDialog: DLG_PROGRESS is shown while onPrepareDialog
     * starts a track-details lookup, and DLG_TRACK_INFO displays the trackInfo fields.
     */
    private static final int DLG_ABOUT = 0;
    private static final int DLG_TRACK_INFO = 2;
    private static final int DLG_PROGRESS = 3;

    private static boolean sDebug = true;
    /**
     * -1 until onCreate reads the theme index; used to theme the action bar and as the fallback
     * share text's title.
     */
    int themeIndex = -1;
    /**
     * Refreshed from PodcastPreferences in every onStart.
     */
    private PlaybackMode playerType = PlaybackMode.STREAM;
    /**
     * Created on first use and reused by showToast, so a new message replaces the one on screen.
     */
    private Toast statusToast = null;
    /**
     * Set in onServiceConnected and cleared on disconnect or in onDestroy; every use checks for
     * null because clicks and broadcasts can come before binding completes.
     */
    AudioService audioService = null;
    boolean serviceActive = false;
    /**
     * When null, the cache actions in the context menu start AudioCacheService with intents
     * instead of calling it directly.
     */
    AudioCacheService audioCacheService = null;
    /**
     * True between onServiceConnected and onStop or a disconnect; playTrack rebinds when it is
     * false.
     */
    boolean serviceBound = false;
    /**
     * True from a bindService call until onServiceConnected; onStart will not bind again while it
     * is set, and onServiceDisconnected ignores a disconnect during it.
     */
    private boolean serviceBinding = false;
    /**
     * The activity's playlist, replaced by the playlist manager receiver after a load or
     * expansion; isSamePlaylist against the service's playlist decides whether service events
     * concern this screen.
     */
    Playlist playlist;
    /**
     * Cancelled and cleared in onStop when set.
     */
    private android.os.AsyncTask<?, ?, ?> playlistLoadTask = null;
    /**
     * Feature switches for the context menu entries; every one starts enabled.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    /**
     * When false, the share item is removed from the options menu.
     */
    private boolean shareActionEnabled = true;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    boolean listPending = false;
    /**
     * Inflated by onCreateDialog for DLG_TRACK_INFO and filled on each showing by onPrepareDialog.
     */
    private View trackInfoView = null;
    /**
     * True while the track info dialog is up; saved in the bundle, and while set, onCreate loads
     * the playlist with a maximum age of 0.
     */
    boolean showingTrackInfo = false;
    /**
     * The running details lookup, cancelled when the progress dialog is cancelled or the activity
     * is destroyed.
     */
    TrackInfoTask trackInfoTask = null;
    /**
     * The track whose details are being fetched; a non-null value saved in the bundle makes
     * onCreate treat the lookup as pending.
     */
    AudioItem trackInfoItem = null;
    /**
     * Details shown by the info dialog; all are saved and restored through the bundle, with
     * trackInfoScrollY holding the description's scroll offset.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    /**
     * Created with the activity, so its posts run on the activity's thread; progress ticks and
     * track-info fallback runnables go through it.
     */
    private final Handler handler = new Handler();
    /**
     * List scroll state taken in onRestoreInstanceState and applied once in onResume, then
     * cleared.
     */
    private Parcelable listState = null;
    /**
     * Static, so one helper is shared by all instances; onCreate asks it whether the action bar's
     * home button acts as up.
     */
    private static HomeAsUpHelper activityIds = new HomeAsUpHelper();
    /**
     * Display rotation read at the end of onCreate; -1 until then.
     */
    private int rotation = -1;
    private Audio58720$AudioServiceReceiver audioServiceReceiver;
    private Audio58720$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio58720$SetRingtoneReceiver setRingtoneReceiver;
    /**
     * Exists only after onCreateOptionsMenu, and only for expandable playlists.
     */
    private MenuItem refreshMenuItem;
    /**
     * Set when a spinner is requested before the refresh item exists; onCreateOptionsMenu replays
     * it, and it is saved across restarts.
     */
    private boolean refreshProgressPending = false;
    /**
     * Set when the playlist is expandable; controls whether the refresh item stays in the menu.
     */
    private boolean needRefreshAction = false;
    /**
     * Whether the track resources describe a playlist the manager has to expand; decides between
     * building the list directly and going through the manager.
     */
    private boolean playlistExpandable = false;
    /**
     * Last text passed to setTrackTitle; the receivers compare it with the no-track string, and it
     * is saved across restarts.
     */
    String statusText;
    /**
     * True only on a fresh start; cleared by whichever of onServiceConnected and updateListAdapter
     * first sees both a playlist and a service, so track 0 auto-plays at most once.
     */
    boolean initialLoad;
    /**
     * Set in onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean retainingInstance = false;
    /**
     * Added to list positions to get playlist indexes; never changed here, so row N maps to track
     * N.
     */
    private int listOffset = 0;

    /**
     * Binding callbacks for AudioService: on connect, the service is taken from the binder, a
     * playlist is built or handed over, and the first-start auto-play rule is applied.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder iBinder) {
            // Cleared first, so a later disconnect is handled instead of ignored.
            serviceBinding = false;
            PlaylistAdapter adapter = null;
            // A binder of any other type leaves audioService unset and serviceBound false.
            if (iBinder instanceof ServiceBinder) {
                ServiceBinder binder = (ServiceBinder) iBinder;
                audioService = (AudioService) binder.getService();
                if (audioService != null) {
                    serviceBound = true;
                    if (playlist == null) {
                        // A non-expandable playlist is built straight from the resource arrays; an
                        // expandable one instead arrives through the playlist manager receiver, so
                        // nothing is built for it here.
                        if (!playlistExpandable) {
                            playlist = new PlaylistExpander(Audio58720.this).setKey("Audio58720/playlist_452438_378700_58720").setResources(Audio58720.this, R.array.Audio58720_track_files, R.array.Audio58720_track_titles, R.array.Audio58720_track_descriptions, R.array.Audio58720_track_types)
                                    .setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
                                    .setOwner(Audio58720.this.getClass().getName()).build();
                            adapter = new PlaylistAdapter(Audio58720.this, playlist,
                                    R.layout.audio_list_row_audio58720);
                            setListAdapter(adapter);
                        }
                    } else if (audioService != null) {
                        // An existing playlist is pushed to the service and the service is reset,
                        // taking it over even from another playlist.
                        audioService.setPlaylist(playlist);
                        audioService.reset();
                    }
                    // On a fresh start, track 0 auto-plays only when the service is idle or
                    // paused on some other playlist; a paused track from this playlist is left
                    // alone.
                    if (initialLoad && playlist != null && audioService != null) {
                        boolean serviceInPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        if ((audioService.isAutoPlayEnabled() || audioService.isPaused()) && !serviceInPlaylist) {
                            playTrack(0);
                        }
                        // Cleared whether or not track 0 started, so later reconnects never
                        // auto-play.
                        initialLoad = false;
                    }
                    // The seek bar, times and buttons are synced now that the service can be
                    // queried.
                    updateSeekBar();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // A disconnect during a bind in progress is ignored; otherwise the connection is
            // dropped and the cached title and art views are cleared so they are looked up again.
            if (audioService != null && !serviceBinding) {
                try {
                    // unbindService throws IllegalArgumentException when the connection is no
                    // longer registered; the catch absorbs that case.
                    Audio58720.this.unbindService(this);
                } catch (IllegalArgumentException ex) {
                    // Ignore if already gone
                }
                serviceBound = false;
                audioService = null;
                // Clearing the cached title view makes the next updateSeekBar refill the title
                // from the service.
                trackTitleView = null;
                albumArtView = null;
            }
        }
    };

    private ServiceConnection playlistServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the sharing sentence for one track: the title, then artist, album and year inside
     * parentheses joined by ", ", then a space and the URL, all passed to the listening_to string.
     * Example: title "Song", artist "Band", no album, year "1999", URL "u" gives "Song (Band,
     * 1999) u". Without a title only the URL is used, and a null item or one with neither title
     * nor URL formats listening_to with an empty argument.
     */
    private String describeTrack(AudioItem item) {
        String result = "";
        String track = "";
        String artists = "";
        String album = "";

        if (item != null) {
            if ((item.getTitle() != null) && (item.getTitle().length() > 0)) {
                track = item.getTitle();
                artists = item.getArtist();
                album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = (artists != null) && (artists.length() > 0);
                boolean hasAlbum = (album != null) && (album.length() > 0);
                boolean hasYear = (year != null) && (year.length() > 0);
                // Parentheses appear only when at least one detail exists; without an artist the
                // album leads, and a year alone gives "Song (1999)".
                if (hasArtist || hasAlbum || hasYear) {
                    track = track + " (";
                    if (hasArtist) {
                        track = track + artists;
                        if (hasAlbum) {
                            track = track + ", " + album;
                        }
                        if (hasYear) {
                            track = track + ", " + year;
                        }
                    } else {
                        if (hasAlbum) {
                            track = track + album;
                            if (hasYear) {
                                track = track + ", " + year;
                            }
                        } else {
                            track = track + year;
                        }
                    }
                    track = track + ")";
                }
                // The URL is appended after a space, even when no details were added.
                if (item.hasUrl()) {
                    if (track.length() > 0) {
                        track = track + " ";
                    }
                    track = track + item.getUrl();
                }
                result = track;
            } else if ((item.getUrl() != null) && (item.getUrl().length() > 0)) {
                result = item.getUrl();
            }
        }
        result = getString(R.string.listening_to, result);
        return result;
    }

    /**
     * Checks the track at a playlist index and hands it to SetRingtoneService with the
     * RingtoneManager type. Each failed check shows a toast instead: no mounted external storage,
     * no playlist, an invalid index or missing item, a live source, or a ringtone request on a
     * device without telephony. getTypeName supplies the sound kind named in the messages and
     * throws for any other type value.
     */
    private void setAsRingtone(int position, int type) {
        // Mounted external storage is required before any other check runs.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            AudioItem item = null;
            if (playlist != null) {
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    // Live sources are refused for every sound type, not only ringtones.
                    if (item.getSource().isLive()) {
                        Toast.makeText(
                                Audio58720.this,
                                getString(R.string.unable_to_set_live_stream,
                                        getTypeName(type)), Toast.LENGTH_LONG).show();
                    } else if (!isPhoneAvailable()
                            && (type == RingtoneManager.TYPE_RINGTONE)) {
                        // Ringtone is selected, but phone is not available
                        Toast.makeText(Audio58720.this,
                                R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        // The item, the playlist's folder and the type go to the service as
                        // extras; the activity waits for nothing after starting it.
                        Intent intent = new Intent(Audio58720.this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_ITEM",
                                item);
                        intent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra(
                                "com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(Audio58720.this,
                            R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(Audio58720.this,
                        R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    Audio58720.this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist file; ms goes out as MAX_AGE_MILLISECS.
     * The outcome is expected as the PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast that
     * playlistManagerReceiver handles.
     */
    private void loadPlaylist(long ms) {
        Intent intent = new Intent("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.action.LOAD", null, this,
                Audio58720_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", "Audio58720_playlist.json");
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS", ms);
        startService(intent);
    }

    /**
     * Shows the current playlist in the list, creating the adapter the first time and re-pointing
     * it afterwards, then restores the scroll position saved by savePosition. It also applies the
     * same first-start auto-play rule as onServiceConnected, because either may be first to have
     * both a playlist and a service. A null view does nothing.
     */
    final void updateListAdapter(ListView view) {
        if (view != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this,
                        playlist, R.layout.audio_list_row_audio58720);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // listIndex and listTop come from savePosition; the defaults of 0 put the first row at
            // the top.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int pos = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                ListView list = getListView();
                list.setSelectionFromTop(pos, top);
            }
            if (initialLoad) {
                if ((playlist != null) && (audioService != null)) {
                    boolean servicePlaylistActive = playlist
                            .isSamePlaylist(audioService.getPlaylist());
                    // Track 0 starts only when the service reports auto-play enabled or is paused,
                    // and is not already on this playlist; a service already on it keeps its
                    // track.
                    if ((audioService.isAutoPlayEnabled() || audioService.isPaused())
                            && !servicePlaylistActive) {
                        playTrack(0);
                    }
                    initialLoad = false;
                }
            }
        }
    }

    /**
     * Sets the shuffle icon; any order other than SHUFFLE shows the off image.
     */
    private void updateShuffleIndicator(PlayOrder order) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (order) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies a play order to both the activity's and the service's playlists, updates the icon,
     * stores the order as PLAYLIST_MODE and shows the toast if one is given. Switching to SHUFFLE
     * always reshuffles the activity playlist, but reshuffles the service's only when
     * equalsPlaylist says it differs from the activity's, so one shared list is not shuffled
     * twice.
     */
    private void setPlaylistMode(PlayOrder order, String toastMessage) {
        if (playlist != null) {
            playlist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE
                    && ((playlist != null) ? !servicePlaylist.equalsPlaylist(playlist) : true)) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(order);
        // Same file and key that getPlaylistMode reads, so the choice survives restarts and is
        // applied to every later playlist.
        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev378700.app452438.AudioActivity",
                MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("PLAYLIST_MODE", order.name());
                prefsEditor.commit();
            }
        }
        if ((toastMessage != null) && (toastMessage.length() > 0)) {
            showToast(toastMessage);
        }
    }

    /**
     * Sets the repeat icon: OFF and unknown values show the off image, ONE_TRACK the single image,
     * ALL_TRACKS the all image.
     */
    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets repeat on the service itself and on the activity's playlist, updates the icon and
     * stores REPEAT_MODE for getRepeatMode. Unlike setPlaylistMode, the service object, not the
     * service's playlist, receives the mode.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev378700.app452438.AudioActivity",
                MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("REPEAT_MODE", mode.name());
                prefsEditor.commit();
            }
        }
        if ((toastMessage != null) && (toastMessage.length() > 0)) {
            showToast(toastMessage);
        }
    }

    /**
     * Shows a short message in the one reused toast; null or empty messages show nothing.
     */
    private void showToast(String msg) {
        if ((msg != null) && (msg.length() > 0)) {
            if (statusToast == null) {
                statusToast = Toast.makeText(Audio58720.this, "",
                Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(msg);
                statusToast.show();
            }
        }
    }

    /**
     * Keeps exactly one of play and pause visible: pause while playing, play otherwise. Playing
     * counts only when the service is on this playlist, so another playlist's playback shows the
     * play button here. The two buttons are looked up lazily and cached in fields.
     */
    final void updatePlayPauseButtons(boolean isPlaying) {
        isPlaying = isPlaying && isServicePlayingPlaylist();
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
     * True only with a cache service present, a non-empty URI, and an existing file at the cache
     * path that URI maps to.
     */
    final boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * Starts the track at a playlist index: marks it current, hands the playlist to the service,
     * resets it, switches auto-play off and sends the play action with TRACK_INDEX. Nothing
     * happens without a service, and the list adapter must already be set because its item at the
     * same position is checked first.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        if ((AudioItem) getListAdapter().getItem(position) != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.reset();
                audioService.setAutoPlay(false);
                Intent playIntent = new Intent(audioService.getPlayAction(), null,
                        Audio58720.this, audioService.getClass());
                playIntent.putExtra("com.mivorio.dev378700.app452438.extra.TRACK_INDEX", position);
                startService(playIntent);
                // Clearing the cached title view makes updateSeekBar refill the title from the
                // service.
                trackTitleView = null;
                // After onStop the service reference remains but the binding is gone, so it is
                // bound again here; when still bound, the seek bar is synced at once.
                if (!serviceBound) {
                    serviceBinding = true;
                    bindService(playIntent, serviceConnection,
                            Context.BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
        }
    }

    // Carries the service's current track over into the given playlist and hands it to the service
    final void syncServicePlaylist(Playlist newPlaylist) {
        // Needs both a service and a new playlist; otherwise the service is left untouched.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.clearState();
                // When the service holds the activity's current playlist, the index is left as it
                // is. Otherwise the service's playlist must be the same list as newPlaylist, or
                // the method returns without handing anything over.
                if (!servicePlaylist.equalsPlaylist(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service playlist's index is trusted only when its item is the one the
                    // player holds; otherwise the player's item is looked up in newPlaylist, first
                    // as an item and then by URL. Example: index 3 holds track B while the player
                    // holds track C, found at 5 in newPlaylist, so index becomes 5.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem playerItem = audioService.getCurrentItem();
                        if (playerItem != null) {
                            index = newPlaylist.indexOf(playerItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(playerItem.getUrl());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 from a failed lookup, or any index isValidIndex rejects,
                    // leaves newPlaylist's own current index unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // newPlaylist takes the service's playback state before the service receives it.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.reset();
        }
    }

    /**
     * Looks up the total-time view lazily and caches it; a layout without it skips the update.
     */
    private void setTotalTime(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /**
     * Maps a RingtoneManager type to its label for toast texts; any other value throws
     * IllegalArgumentException, so callers pass one of the three types.
     */
    private String getTypeName(int type) {
        String result = null;

        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                result = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                result = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                result = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return result;
    }

    /**
     * Looks up the current-time view lazily and caches it; the receivers and updateSeekBar both
     * write through here.
     */
    final void setCurrentTime(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * statusText is recorded even when the title view is missing, so it can be saved and compared
     * with the no-track string later.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Starts an expansion: builds a playlist with the key, modes and owner but without the
     * resource arrays, publishes it as the manager's current playlist, and sends EXPAND with the
     * four array ids, the file name and SAVE_AFTER_EXPANDING. The spinner stays up until
     * PLAYLIST_EXPANDED or an ERROR with ERROR_EXPANDING hides it. If the builder returns null, a
     * toast is shown and the list keeps the existing playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio58720_PlaylistManager.class);
        // This local hides the field, so the activity's playlist stays as it is until the receiver
        // replaces it.
        Playlist playlist = new PlaylistExpander(this)
                .setKey("Audio58720/playlist_452438_378700_58720")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName())
                .build();
        if (playlist != null) {
            Audio58720_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID", R.array.Audio58720_track_files);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio58720_track_titles);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio58720_track_descriptions);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio58720_track_types);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", "Audio58720_playlist.json");
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Reads REPEAT_MODE from the shared preferences file, defaulting to OFF. valueOf either
     * returns a constant or throws IllegalArgumentException on an unknown stored name, so the
     * playlist and service fallbacks run only when prefs is null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev378700.app452438.AudioActivity",
                MODE_PRIVATE);
        if (prefs != null) {
            String preferenceString = prefs.getString("REPEAT_MODE",
                    RepeatMode.OFF.name());
            mode = RepeatMode.valueOf(preferenceString);
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Reads PLAYLIST_MODE the same way, defaulting to SEQUENTIAL; the playlist and service
     * fallbacks run only when prefs is null, and an unknown stored name throws
     * IllegalArgumentException.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder order = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev378700.app452438.AudioActivity",
                MODE_PRIVATE);
        if (prefs != null) {
            String preferenceString = prefs.getString("PLAYLIST_MODE",
                    PlayOrder.SEQUENTIAL.name());
            order = PlayOrder.valueOf(preferenceString);
        }
        if (order == null) {
            if (playlist != null) {
                order = playlist.getPlayOrder();
            } else if (audioService != null) {
                order = audioService.getPlayOrder();
            } else {
                order = PlayOrder.SEQUENTIAL;
            }
        }
        return order;
    }

    /**
     * Stores the first visible row and its pixel offset from the list top, which updateListAdapter
     * later feeds to setSelectionFromTop. With a playlist, its player state and current index are
     * stored too. With no child views the offset is 0.
     */
    private void savePosition() {
        ListView list = getListView();
        int pos = list.getFirstVisiblePosition();
        View view = list.getChildAt(0);
        int top = (view == null) ? 0 : view.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putInt("listIndex", pos);
                prefsEditor.putInt("listTop", top);
                if (playlist != null) {
                    prefsEditor.putString("playerState", playlist.getPlayerState()
                            .name());
                    prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                prefsEditor.commit();
            }
        }
    }

    /**
     * Compares playlists only: true even while the service is paused or stopped, as long as it
     * holds the same playlist as this activity.
     */
    final boolean isServicePlayingPlaylist() {
        return (audioService != null)
                && (playlist != null)
                && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Starts the timer only once the current-time view has been looked up, and shows that view;
     * each tick then posts progressRunnable through the handler.
     */
    final void restartProgressUpdates() {
        if (progressUpdater != null && currentTimeView != null) {
            progressUpdater.start();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager counts as a phone; only PHONE_TYPE_NONE reports none, which hides
     * and refuses the ringtone option.
     */
    private boolean isPhoneAvailable() {
        TelephonyManager manager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        return (manager == null)
                || (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Builds the text/plain ACTION_SEND intent for the share item. With a service track, the text
     * is listening_to applied to the now-playing text (skipped when it equals the no-track
     * string), then a space and the current item's URL. Without one, the playlist's current item
     * is described by describeTrack. Empty text falls back to listening_to with the theme title.
     */
    private Intent createShareIntent() {
        String text = "";
        Intent intent;
        String tempText;

        if ((audioService != null) && audioService.hasTrack()) {
            tempText = audioService.getNowPlayingText();
            if ((tempText != null) && (tempText.length() > 0) && !tempText.equals(getString(R.string.no_track))) {
                text = getString(R.string.listening_to, tempText);
            }
            AudioItem item = audioService.getCurrentItem();
            if ((item != null) && item.hasUrl()) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += item.getUrl();
            }
        } else {
            // A current index of -1 means no track is selected, and the text stays empty for the
            // fallback below.
            if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
                AudioItem item = playlist.getCurrentItem();
                text = describeTrack(item);
            }
        }
        if (text.length() == 0) {
            text = getString(R.string.listening_to,
                    ActionBarHelper.getThemeTitle(Audio58720.this, themeIndex));
        }

        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Replaces the refresh item with an indeterminate progress view; before the menu exists, the
     * request is only remembered and onCreateOptionsMenu shows it later.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshProgressPending = false;
        } else {
            refreshProgressPending = true;
        }
    }

    /**
     * Looks up the seek bar if needed, rewinds it and sets the clock to 0:00; used when playback
     * stops.
     */
    final void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Also clears a pending request, so a spinner asked for before the menu existed never appears.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshProgressPending = false;
    }

    /**
     * Re-finds the seek bar and syncs it with the service. While the service is on this playlist,
     * the bar is enabled and, with a track loaded, gets its max, position and both times, with -1
     * values shown as 0:00. Otherwise the bar is disabled. A new drag listener is attached on
     * every call, replacing the previous one.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if ((audioService != null) && isServicePlayingPlaylist()) {
                seekBar.setEnabled(true);
                int pos;

                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is refilled only when its view was dropped, as playTrack and a
                    // disconnect do.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    pos = audioService.getPosition();
                    if (pos != -1) {
                        seekBar.setProgress(pos);
                        setCurrentTime(TimeFormatter.format(pos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    // pos is reused for the duration, so the total time matches the max just set.
                    pos = audioService.getDuration();
                    if (pos != -1) {
                        setTotalTime(TimeFormatter.format(pos));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // progressRunnable runs once, a second later; further refreshes come from
                        // progressUpdater.
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // Seeks only when the drag ends, not on every progress step during it.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        Audio58720.this.audioService.seekTo(
                                seekBar.getProgress());
                    }
                });
                // The buttons follow the service's own playing flag, again limited to this
                // playlist by updatePlayPauseButtons.
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Publishes the activity's playlist as the manager's current one before starting the SAVE
     * request, whose intent carries only the file name.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.action.SAVE", null, this,
                Audio58720_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME", "Audio58720_playlist.json");

        Audio58720_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);

    }

    /**
     * Stops the timer that feeds progressRunnable; used when playback pauses.
     */
    final void pauseProgressUpdates() {
        if (progressUpdater != null) {
            progressUpdater.stop();
        }
    }

    /**
     * Both icons come from the stored preferences, the same values applied to new playlists.
     */
    final void updateIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    @Override
    public void onBackPressed() {
        // LifecycleHelper sees the back press before the superclass handles it.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport and mode buttons. Play, pause and stop build a service intent that is
     * started at the end. Previous and next go to the service only while it is on this playlist;
     * otherwise they move the activity playlist's current track and redraw the list. Shuffle
     * toggles between SEQUENTIAL and SHUFFLE, and repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then
     * OFF again.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        RepeatMode repeatMode;

        if (v != null) {
            intent = null;
            switch (v.getId()) {
                case R.id.play:
                    if (audioService != null) {
                        // Play hands the service this playlist first, taking it off any other
                        // playlist before playing.
                        audioService.setPlaylist(playlist);
                        audioService.reset();
                        intent = new Intent(audioService.getPlayAction(), null, this,
                                audioService.getClass());
                        // With no playlist the index sent is 0; a playlist without a current track
                        // sends whatever getCurrentIndex returns.
                        int trackIndex = ((playlist != null) ? playlist
                                .getCurrentIndex() : 0);
                        intent.putExtra("com.mivorio.dev378700.app452438.extra.TRACK_INDEX", trackIndex);
                        intent.putExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);
                    }
                    break;
                case R.id.pause:
                    if (audioService != null) {
                        intent = new Intent(audioService.getPauseAction(), null, this,
                                audioService.getClass());
                    }
                    break;
                case R.id.stop:
                    if (audioService != null) {
                        intent = new Intent(audioService.getStopAction(), null, this,
                                audioService.getClass());
                    }
                    break;
                case R.id.prev:
                    if (isServicePlayingPlaylist()) {
                        intent = new Intent(audioService.getPrevAction(), null, this,
                                audioService.getClass());
                    } else if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(Audio58720.this,
                                R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.next:
                    if (isServicePlayingPlaylist()) {
                        intent = new Intent(audioService.getNextAction(), null, this,
                                audioService.getClass());
                    } else if (playlist != null) {
                        playlist.advance(PlaylistAdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(Audio58720.this,
                                R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.indicator_shuffle_box:
                    if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                        setPlaylistMode(PlayOrder.SHUFFLE,
                                getString(R.string.audio_shuffle_is_on));
                    } else {
                        setPlaylistMode(PlayOrder.SEQUENTIAL,
                                getString(R.string.audio_shuffle_is_off));
                    }
                    break;
                case R.id.indicator_repeat_box:
                    repeatMode = getRepeatMode();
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
                    }
                    break;
            }
            // Only buttons that built an intent reach the service here; the others acted locally
            // or showed a toast.
            if (intent != null) {
                startService(intent);
            }
        }
    }

    /**
     * The item id carries the list row and the group id selects the action; listOffset turns the
     * row into a playlist index. Groups 1 to 3 set sounds, 4 shares, 6 fetches track info, 11, 12,
     * 13 and 19 act on the cache, 14 and 15 play, and 16 to 18 pause, stop or rewind the current
     * track. Unknown groups and an id of -1 go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = true;
        Intent intent;
        AudioItem audioItem;

        int groupId;
        int i = item.getItemId();
        if (i != -1) {
            i += listOffset;
            groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                    // Each sound entry is honoured only while its feature switch is on.
                    if (ringtoneEnabled) {
                        setAsRingtone(i, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (notificationEnabled) {
                        setAsRingtone(i, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (alarmEnabled) {
                        setAsRingtone(i, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    intent = null;
                    // The share intent is started directly, with no chooser around it.
                    if (shareEnabled) {
                        if (playlist != null) {
                            audioItem = playlist.getItem(i);
                            if (audioItem != null) {
                                String message = describeTrack(audioItem);
                                if (message.length() == 0) {
                                    message = getString(
                                            R.string.listening_to,
                                            ActionBarHelper.getThemeTitle(
                                                    Audio58720.this, themeIndex));
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(Audio58720.this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Audio58720.this,
                                    R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                // Records the item and shows the progress dialog; onPrepareDialog starts the
                // lookup from trackInfoItem.
                case 6:
                    if (playlist != null) {
                        audioItem = playlist.getItem(i);
                        if (audioItem != null) {
                            audioItem.getSource().isLive();
                            trackInfoItem = audioItem;
                            showDialog(DLG_PROGRESS);
                        }
                    }
                    break;
                // Live or non-downloadable items are skipped. With the cache service at hand it is
                // called directly; otherwise a DOWNLOAD intent is sent. Group 11 passes true as
                // the last flag and as AUTOPLAY, group 12 passes false for both.
                case 11:
                    if (playlist != null) {
                        audioItem = playlist.getItem(i);
                        if ((audioItem != null) && audioItem.isDownloadable()
                                && !(audioItem.getSource().isLive())) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUrl(), false, true);
                            } else {
                                intent = new Intent(
                                        "com.mivorio.dev378700.app452438.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI",
                                        audioItem.getUrl());
                                intent.putExtra("com.mivorio.dev378700.app452438.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        audioItem = playlist.getItem(i);
                        if ((audioItem != null) && audioItem.isDownloadable()
                                && !(audioItem.getSource().isLive())) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUrl(), false, false);
                            } else {
                                intent = new Intent(
                                        "com.mivorio.dev378700.app452438.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI",
                                        audioItem.getUrl());
                                intent.putExtra("com.mivorio.dev378700.app452438.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                // Cancelling needs the cache service; without it nothing happens.
                case 13:
                    if (playlist != null) {
                        if (audioCacheService != null) {
                            audioItem = playlist.getItem(i);
                            if (audioItem != null) {
                                audioCacheService.cancelDownload(audioItem
                                        .getUrl());
                            }
                        }
                    }
                    break;
                // Groups 14 and 15 do the same thing: play the row's track.
                case 14:
                    playTrack(i);
                    break;
                case 15:
                    playTrack(i);
                    break;
                // Acts only when the service is on this playlist and row i is its current track;
                // the pause action then goes out after reset and with auto-play off.
                case 16:
                    if ((audioService != null) && (playlist != null)) {
                        boolean bResume = false;
                        if (playlist.isSamePlaylist(audioService.getPlaylist())) {
                            if (playlist.isCurrentTrack(i)) {
                                bResume = true;
                            }
                        }
                        if (bResume) {
                            audioService.reset();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction(), null, this,
                                    audioService.getClass()));
                        }
                    }
                    break;
                // Same rule as pause, sending the stop action instead.
                case 17:
                    if ((audioService != null) && (playlist != null)) {
                        boolean bStop = false;

                        if (playlist.isSamePlaylist(audioService.getPlaylist())) {
                            if (playlist.isCurrentTrack(i)) {
                                bStop = true;
                            }
                        }
                        if (bStop) {
                            audioService.reset();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction(), null, this,
                                    audioService.getClass()));
                        }
                    }
                    break;
                // Rewinds a track. For the service's current track it seeks to 0; in both cases
                // the cache's stored progress for the row's URL is set to 0 when the cache service
                // exists. Example: a non-current row with no cache service changes nothing and
                // skips the redraw.
                case 18:
                    if ((audioService != null) && (playlist != null)) {
                        boolean bReset = false;

                        if (playlist.isSamePlaylist(audioService.getPlaylist())) {
                            if (playlist.isCurrentTrack(i)) {
                                bReset = true;
                                audioService.reset();
                                audioService.setAutoPlay(false);
                                audioService.seekTo(0);
                                if (audioCacheService != null) {
                                    audioCacheService.setProgress(playlist.getUrlAt(i), 0);
                                }
                            }
                        }
                        if (!bReset) {
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getUrlAt(i), 0);
                                bReset = true;
                            }
                        }

                        if (bReset) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Deletes the row's cached file, directly or through a DELETE intent when the
                // cache service is absent.
                case 19:
                    if (playlist != null) {
                        audioItem = playlist.getItem(i);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(audioItem.getUrl());
                            } else {
                                intent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DELETE",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI",
                                        audioItem.getUrl());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedState) {
        // Inflates the controls, wires the buttons, restores saved state, and then either starts
        // the playlist manager or builds the playlist at once. The binding and receivers wait for
        // onStart.
        super.onCreate(savedState);
        setContentView(R.layout.audio_list);

        // The controls layout is inflated into the stub; if inflation yields nothing, the stub is
        // hidden.
        ViewStub controlStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlStub != null) {
            controlStub.setLayoutResource(R.layout.music_controls);
            controlStub.setInflatedId(-1);
            View inflated = controlStub.inflate();
            if (inflated == null) {
                controlStub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) inflated
                        .findViewById(R.id.track_title);
                if (trackTitle != null) {
                    try {
                        // parseColor throws IllegalArgumentException on bad input; the title then
                        // keeps its layout colour.
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        }

        // Each button routes to onClick, which dispatches on the view id.
        if (playButton == null) {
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
        ImageButton buttonPrev = (ImageButton) findViewById(R.id.prev);
        if (buttonPrev != null) {
            buttonPrev.setOnClickListener(this);
        }
        ImageButton buttonNext = (ImageButton) findViewById(R.id.next);
        if (buttonNext != null) {
            buttonNext.setOnClickListener(this);
        }
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        // The theme index is read once per instance.
        if (themeIndex == -1) {
            themeIndex = ActionBarHelper.getThemeIndex(this);
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            ActionBarHelper.configure(bar, false,
                    activityIds.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, bar, themeIndex);
        }
        ListView list = getListView();
        // Long-pressing a row opens the menu built by onCreateContextMenu.
        registerForContextMenu(list);

        boolean needRedraw = false;
        // Restores the info dialog's contents and the status line; a saved pending item marks a
        // lookup that was in progress and forces a fresh load below.
        if (savedState != null) {
            showingTrackInfo = savedState.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem) savedState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null) {
                needRedraw = true;
            }
            trackInfoTitle = savedState.getString("TrackInfoTitle");
            trackInfoAlbum = savedState.getString("TrackInfoAlbum");
            trackInfoArtist = savedState.getString("TrackInfoArtist");
            trackInfoYear = savedState.getString("TrackInfoYear");
            trackInfoShoutcast = savedState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedState.getString("TrackInfoDescription");
            trackInfoScrollY = savedState.getInt("TrackInfoScrollY", 0);
            statusText = savedState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            refreshProgressPending = savedState
                    .getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedState
                    .getBoolean("PlaylistIsExpandable");
        }
        // Only a fresh start may auto-play track 0; a restore never does.
        initialLoad = (savedState == null);

        // When the manager is already loading or expanding, its broadcasts will deliver the
        // playlist, so nothing new is requested.
        if (!Audio58720_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio58720_track_types, R.array.Audio58720_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // The maximum age is 86400 * 1000 ms, that is 24 hours, or 0 while track info is
                // showing or pending.
                loadPlaylist(!showingTrackInfo && !needRedraw ? 86400 * 1000 : 0);
            } else {
                // A non-expandable playlist is built synchronously from the four resource arrays
                // and shown at once.
                playlist = new PlaylistExpander(this)
                        .setKey("Audio58720/playlist_452438_378700_58720")
                        .setResources(Audio58720.this, R.array.Audio58720_track_files,
                                R.array.Audio58720_track_titles, R.array.Audio58720_track_descriptions,
                                R.array.Audio58720_track_types).setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName())
                        .build();
                updateListAdapter(list);
            }
        } else {
            // On a fresh start while the manager is busy, expandability is recomputed; a restore
            // already read it from the bundle.
            if (savedState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio58720_track_types,
                        R.array.Audio58720_track_files);
            }
            // Shows the spinner for an expansion already under way.
            if (Audio58720_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onCreate(this);
        // ReceiverHelper is told of the creation after the playlist path has been chosen.
        ReceiverHelper.onCreate(this);
        // Rotation is recorded after all setup.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the long-press menu for a valid row. The header comes from the track title, and
        // every entry uses the row position as its id and a group id that onContextItemSelected
        // maps to an action. The ringtone entry also needs a telephony device.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = listOffset + info.position;
        if (playlist != null) {
            if (playlist.isValidIndex(position)) {
                AudioItem item = playlist.getItem(position);
                if (item != null) {
                    menu.setHeaderTitle(item.getTitle());
                    // Track info is offered only when the row has an item; a missing item gets a
                    // generic header.
                    menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
                } else {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }
                if (ringtoneEnabled) {
                    if (isPhoneAvailable()) {
                        menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
                    }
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
                if (item != null && item.isDownloadable()) {
                    menu.add(12, info.position, 0, R.string.audio_context_menu_download);
                    menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each dialog is created once per id; onPrepareDialog fills it on every showing.
        Dialog dialog = null;

        switch (id) {
            case DLG_ABOUT:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            case DLG_TRACK_INFO:
                trackInfoView = LayoutInflater.from(this).inflate(
                        R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // OK drops the item, so it is no longer saved as a pending
                                        // lookup.
                                        trackInfoItem = null;
                                        dialog.cancel();
                                        dialog.dismiss();
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                            }
                        }).create();
                break;
            case DLG_PROGRESS:
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;

                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // Cancelling the progress dialog drops the pending item and cancels any
                        // running lookup task.
                        trackInfoItem = null;
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                        }
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the player menu and then the default menu. The share provider gets an intent
        // built now, so it reflects the track playing when the menu is created. The refresh item
        // stays only for expandable playlists, and a spinner requested before the menu existed
        // starts here.
        MenuInflater menuInflater = getSupportMenuInflater();
        Intent intent;

        menuInflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareActionEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                // The cast relies on the menu resource declaring this provider for the share item.
                ShareActionProvider provider = (ShareActionProvider)item.getActionProvider();
                provider.setShareHistoryFileName("share_history.xml");
                intent = createShareIntent();
                provider.setShareIntent(intent);
            }
        } else {
            menu.removeItem(R.id.share);
        }

        menuInflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshProgressPending) {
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
        // Cancels a running lookup and drops references; the album-art drawables are cleared so
        // the view keeps no images.
        LifecycleHelper.onDestroy(this);
        super.onDestroy();

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        audioService = null;

        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Tapping a row plays it; negative indexes never reach playTrack.
        int trackPosition = position + listOffset;
        if (trackPosition >= 0) {
            playTrack(trackPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; those left false fall through to ActionBarHelper and then the
        // superclass. Shuffle entries apply the mode and still return false, and repeat entries
        // return false when there is no playlist.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }
                break;
            case R.id.refresh:
                // The scroll position is saved first so updateListAdapter can restore it once the
                // expanded playlist arrives.
                savePosition();
                expandPlaylist();
                break;
            case R.id.share:
                startActivity(createShareIntent());
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                result = false;
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                result = false;
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                } else {
                    result = false;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                } else {
                    result = false;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                } else {
                    result = false;
                }
                break;
            case R.id.goto_current_track:
                // This entry only shows a toast.
                Toast.makeText(Audio58720.this, R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                break;
            default:
                result = false;
        }

        if (!result) {
            result = ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Saves the list position and current track each time the activity leaves the foreground.
        LifecycleHelper.onPause(this);
        super.onPause();
        savePosition();
        retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // For DLG_TRACK_INFO, fills each field and hides its heading, divider and text when empty;
        // a missing title shows track_has_no_title instead. For DLG_PROGRESS, starts a lookup for
        // trackInfoItem: LiveInfoTask for live sources, MetadataTask on an opened asset for local
        // items, MetadataTask2 on the URL otherwise. Without an item, TrackInfoErrorRunnable is
        // posted.
        super.onPrepareDialog(id, dialog);
        if (id == DLG_TRACK_INFO) {
            if (showingTrackInfo && (trackInfoView != null)) {
                TextView trackInfoTitleView = (TextView) trackInfoView
                        .findViewById(R.id.title_text);

                if (trackInfoTitleView != null) {
                    if ((trackInfoTitle != null)
                            && (trackInfoTitle.length() > 0)) {
                        trackInfoTitleView.setText(trackInfoTitle);
                    } else {
                        trackInfoTitleView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView
                        .findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView trackInfoArtistView = (TextView) trackInfoView
                        .findViewById(R.id.artist_text);

                if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoArtistView != null) {
                        trackInfoArtistView.setText(trackInfoArtist);
                        trackInfoArtistView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (trackInfoArtistView != null) {
                        trackInfoArtistView.setVisibility(View.GONE);
                    }
                }

                View albumHeading = trackInfoView
                        .findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView trackInfoAlbumView = (TextView) trackInfoView
                        .findViewById(R.id.album_text);

                if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoAlbumView != null) {
                        trackInfoAlbumView.setText(trackInfoAlbum);
                        trackInfoAlbumView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (trackInfoAlbumView != null) {
                        trackInfoAlbumView.setVisibility(View.GONE);
                    }
                }
                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView trackInfoYearView = (TextView) trackInfoView
                        .findViewById(R.id.year_text);
                if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoYearView != null) {
                        trackInfoYearView.setText(trackInfoYear);
                        trackInfoYearView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (trackInfoYearView != null) {
                        trackInfoYearView.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = trackInfoView
                        .findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView
                        .findViewById(R.id.shoutcast_line);
                TextView trackInfoShoutcastView = (TextView) trackInfoView
                        .findViewById(R.id.shoutcast_text);

                if ((trackInfoShoutcast != null)
                        && (trackInfoShoutcast.length() > 0)) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoShoutcastView != null) {
                        trackInfoShoutcastView.setText(trackInfoShoutcast);
                        trackInfoShoutcastView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (trackInfoShoutcastView != null) {
                        trackInfoShoutcastView.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = trackInfoView
                        .findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView
                        .findViewById(R.id.description_line);
                TextView trackInfoDescriptionView = (TextView) trackInfoView
                        .findViewById(R.id.description_text);

                if ((trackInfoDescription != null)
                        && (trackInfoDescription.length() > 0)) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoDescriptionView != null) {
                        trackInfoDescriptionView
                                .setText(trackInfoDescription);
                        trackInfoDescriptionView.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView) trackInfoView
                                .findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll is posted so it runs after layout, once the description
                            // has its height; trackInfoScrollY is the offset saved in
                            // onSaveInstanceState.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0,
                                            trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (trackInfoDescriptionView != null) {
                        trackInfoDescriptionView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DLG_PROGRESS) {
            if (trackInfoItem != null) {
                final AudioItem item = trackInfoItem;

                if (item.getSource().isLive()) {
                    // Try to get information about live stream
                    trackInfoItem = item;
                    MetadataCallback listener = new MetadataCallback(this, item);
                    trackInfoTask = new LiveInfoTask(listener);
                    ((LiveInfoTask) trackInfoTask).execute(item.getUrl());
                } else {
                    // Audio file or ordinary mp3 stream
                    trackInfoItem = item;
                    TrackDetailsCallback2 listener = new TrackDetailsCallback2(this, item);
                    if (item.isLocal()) {
                        trackInfoTask = new MetadataTask(listener);
                        try {
                            // Example: folder "music" and URL "a.mp3" open asset "music/a.mp3"; a
                            // null or empty folder leaves the URL alone.
                            String alias = item.getUrl();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            if ((folder != null) && !("".equals((folder)))) {
                                alias = folder + "/" + alias;
                            }
                            AssetFileDescriptor afd = getAssets().openFd(alias);
                            ((MetadataTask)trackInfoTask).execute(afd);
                        } catch (IOException e) {
                            // If the asset cannot be opened, the lookup is abandoned and
                            // ShowTrackDetailsTask2 is posted for the item.
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new ShowTrackDetailsTask2(this, item));
                            }
                        }
                    } else {
                        trackInfoTask = new MetadataTask2(listener);
                        ((MetadataTask2)trackInfoTask).execute(item.getUrl());
                    }
                }
            } else {
                if (handler != null) {
                    handler.post(new TrackInfoErrorRunnable(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entries matching the stored shuffle and repeat modes before each
        // display; unknown repeat values check the off entry.
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                PlayOrder order = getPlaylistMode();
                int itemId = (order == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on;
                MenuItem menuItem = subMenu.findItem(itemId);
                if (menuItem != null) {
                    menuItem.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                RepeatMode mode = getRepeatMode();
                int itemId;
                switch (mode) {
                    case OFF:
                        itemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        itemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = R.id.repeat_mode_all;
                        break;
                    default:
                        itemId = R.id.repeat_mode_off;
                        break;
                }
                MenuItem menuItem = subMenu.findItem(itemId);
                if (menuItem != null) {
                    menuItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        // For expandable playlists, acts on the manager's last status: EXPANDED starts a new
        // expansion, SAVED loads a file up to 24 hours old, and any other status does nothing.
        super.onRestart();
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio58720_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400 * 1000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Held until onResume, when the list applies it.
        listState = state.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            // Applied once and cleared, so later resumes keep the current scroll.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration change in progress; onPause clears the flag.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the list scroll state, the info dialog's contents and scroll, the spinner and
        // refresh flags, expandability and the status text; onCreate reads the same keys back.
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is captured only while the info dialog is showing; otherwise the last
        // stored value is kept.
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View myScrollView = trackInfoView
                        .findViewById(R.id.scrollview);
                if (myScrollView != null) {
                    trackInfoScrollY = myScrollView.getScrollY();
                    outState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshProgressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        // Binds the service unless already bound or binding, then creates and registers each of
        // the three receivers once; onStop undoes both.
        super.onStart();
        LifecycleHelper.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeIndex);
        playerType = PodcastPreferences.getPlaybackMode(this);
        if (!serviceBound) {
            if (!serviceBinding) {
                serviceBinding = true;
                Intent intent = new Intent(
                        "com.mivorio.dev378700.app452438.audio.action.START", null,
                        Audio58720.this, AudioService.class);
                intent.putExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);
                bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }

        // The null check prevents a second registration; onStop clears the field after
        // unregistering.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev378700.app452438.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio58720$AudioServiceReceiver(
                    this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev378700.app452438.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio58720$SetRingtoneReceiver(
                    this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio58720$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
        // Synced now in case the service is already bound; otherwise onServiceConnected calls it
        // again.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        // Saves an expandable playlist unless the manager is already saving or expanding, then
        // unbinds and unregisters what onStart set up. audioService itself is kept, so playTrack
        // can bind again later. Cached views are dropped so they are looked up afresh.
        super.onStop();
        if (playlistExpandable) {
            if (!Audio58720_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }
        if (playlistLoadTask != null) {
            playlistLoadTask.cancel(true);
            playlistLoadTask = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            // serviceBinding is cleared too, so the next onStart binds again.
            serviceBinding = false;
        }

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
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Its runnable posts progressRunnable through the handler, so the view updates run on the
     * handler's thread.
     */
    ProgressTimer progressUpdater = new ProgressTimer(new Runnable() {
        @Override
        public void run() {
            Audio58720.this.handler.post(Audio58720.this.progressRunnable);
        }
    });

    /**
     * Refreshes the max and total time whenever the duration is known, and the position and
     * current time only while playing; -1 values leave the views unchanged.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if ((seekBar != null) && (audioService != null) && audioService.hasTrack()) {
                int newMax = audioService.getDuration();

                if (newMax != -1) {
                    seekBar.setMax(newMax);
                    totalTimeView.setText(TimeFormatter.format(newMax));
                }
                if (audioService.isPlaying()) {
                    newMax = audioService.getPosition();

                    if (newMax != -1) {
                        seekBar.setProgress(newMax);
                        currentTimeView.setText(TimeFormatter.format(newMax));
                    }
                }
            }
        }
    };
}
