/*
 * Runs a playlist screen: a list of audio tracks with play, pause, previous, next, shuffle and
 * repeat controls, a seek bar, and a long-press menu for ringtones, sharing, track info and cache
 * downloads. Playback lives in AudioService, which is bound in onStart and unbound in onStop;
 * commands go out as startService intents, and state returns through AudioServiceReceiver
 * broadcasts. Audio58722_PlaylistManager loads, expands and saves the playlist, taking it through
 * its static current-playlist slot and answering through PlaylistManagerReceiver. attachPlaylist
 * and isPlaylistActive keep the local playlist and the service's in step, and shuffle and repeat
 * choices persist in shared preferences.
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
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Audio58722
       extends SherlockListActivity
       implements View.OnClickListener {

    static boolean autoPlay = true;
    /**
     * Shared by all instances; onCreate asks it whether the action bar shows home-as-up for the
     * "list" screen.
     */
    private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();

    /**
     * -1 means not yet resolved; onCreate fills it from ActionBarHelper, and it selects the theme
     * title used as the fallback share text.
     */
    int themeIndex = -1;

    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlaybackMode playerType = PlaybackMode.STREAM;
    /**
     * Action-bar refresh item. It is null until onCreateOptionsMenu runs, and also when the menu
     * drops the refresh entry, which is why showRefreshProgress may have to defer its spinner.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a spinner request made while refreshMenuItem did not exist yet; onCreateOptionsMenu
     * honours it. It is saved in the instance state, so a rotation during an expansion keeps the
     * spinner.
     */
    private boolean startProgressWhenReady;
    /**
     * True when the track resources must be expanded by the playlist manager service rather than
     * built in place; it decides whether onRestart reloads the playlist and whether onStop saves
     * it.
     */
    private boolean playlistExpandable;
    /**
     * Created on first use by showStatus and then reused, so each new message replaces the text of
     * this one toast instead of queueing another.
     */
    private Toast statusToast = null;
    /**
     * onStart and playTrack bind only while this is false, and onStop unbinds only while it is
     * true.
     */
    boolean serviceConnected = false;
    /**
     * Set when bindService has been called, so onStart does not issue a second bind while one is
     * outstanding; onStop clears it together with serviceConnected after unbinding.
     */
    private boolean bindPending = false;
    /**
     * Whether the track info dialog is up; it is saved in the instance state, and onPrepareDialog
     * fills the dialog only while it is set.
     */
    boolean showingTrackInfo;
    /**
     * Vertical scroll of the track info dialog, captured in onSaveInstanceState and read back in
     * onCreate with 0 as the default.
     */
    int trackInfoScrollY;
    /**
     * Content view of dialog 2, inflated in onCreateDialog and filled again on every
     * onPrepareDialog.
     */
    private View trackInfoView;
    /**
     * These trackInfo strings feed the rows of dialog 2; a null or empty value hides its row, and
     * all of them are carried through the instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The playlist this screen shows. It can differ from the one AudioService plays, and
     * isPlaylistActive tells the two cases apart.
     */
    Playlist playlist;
    /**
     * These flags gate the ringtone, notification, alarm and share entries of the long-press menu
     * and the share action of the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    /**
     * Whether the options menu keeps its refresh item; it is set for expandable playlists and
     * saved across re-creation.
     */
    private boolean needRefreshAction;
    /**
     * Looked up lazily. playTrack and onStop clear it, and updateSeekBar sets the title only while
     * it is null, so clearing it makes the next update pull fresh now-playing text.
     */
    private TextView trackTitleView;
    /**
     * Last text given to setTrackTitle, kept even when the view is missing so onSaveInstanceState
     * can save it and onCreate can show it again.
     */
    String statusText;
    private ImageView albumArtView;
    /**
     * Metadata task started by onPrepareDialog for dialog 3; onDestroy cancels it.
     */
    TrackInfoTask trackTask;
    /**
     * Item whose info is being fetched for dialog 3; it is saved as a parcelable, and onCreate
     * treats its presence as a pending info request.
     */
    AudioItem pendingTrackItem;
    boolean resumeAfterStop = false;
    PlaylistExpandTask playlistLoader;
    /**
     * Cancelled and dropped in onStop when set.
     */
    private CacheRefreshTask3 cacheRefreshTask;
    /**
     * True only when the activity starts without saved state; refreshList may then start track 0
     * once both a playlist and the service exist, and clears it.
     */
    boolean needsListRefresh;
    /**
     * Set by onRetainNonConfigurationInstance and cleared by onPause.
     */
    private boolean retainedInstance;
    private ImageButton playButton;
    private ImageButton pauseButton;
    AudioService audioService;
    boolean cacheServiceConnected;
    AudioCacheService audioCacheService;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private ServiceConnection audioConnection = new AlternatePlayerServiceConnection(this);
    private ServiceConnection cacheConnection = new AlternateCacheServiceConnection2(this);
    /**
     * Created with the activity on the main thread, so tasks posted to it from onPrepareDialog run
     * on that thread.
     */
    private final Handler mainHandler = new Handler();

    ProgressTimer progressTimer = new ProgressTimer(new AlternateBlinkTask(this));
    /**
     * Posted on the seek bar one second ahead by updateSeekBar while the service is playing.
     */
    Runnable progressUpdater = new AlternateProgressUpdater(this);

    /**
     * Each receiver reference is non-null only while registered: onStart creates and registers it,
     * onStop unregisters it and sets it back to null.
     */
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * List scroll state from onRestoreInstanceState; onResume applies it once and then drops it.
     */
    private Parcelable listState;
    /**
     * Added to adapter positions in the click and long-press handlers to turn a list row into a
     * playlist index.
     */
    private int listOffset;
    /**
     * Display rotation recorded at the end of onCreate.
     */
    private int lastRotation = -1;

    /**
     * Builds the share line for one item, wrapped in the listening_to format string. With a title,
     * whichever of artist, album and year are non-empty follow in parentheses, comma-separated,
     * and the URL is appended when the item has one; without a title, the URL alone is used.
     * Example: title Song, artist Ann, no album, year 1999 and URL a.mp3 give "Song (Ann, 1999)
     * a.mp3". A null item, or one with neither title nor URL, formats an empty string.
     */
    private String describeItem(AudioItem item) {
        String desc;

        if (item != null) {
            desc = item.getTitle();
            if (desc == null || desc.length() <= 0) {
                String url = item.getUrl();
                if (url != null && url.length() > 0) {
                    desc = item.getUrl();
                } else {
                    desc = "";
                }
            } else {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Only present parts are joined, so no comma leads or trails; album Blue and year
                // 1999 with no artist give " (Blue, 1999)".
                if (hasArtist || hasAlbum || hasYear) {
                    desc += " (";
                    if (hasArtist) {
                        desc += artist;
                        if (hasAlbum) {
                            desc += ", " + album;
                        }
                        if (hasYear) {
                            desc += ", " + year;
                        }
                    } else if (hasAlbum) {
                        desc += album;
                        if (hasYear) {
                            desc += ", " + year;
                        }
                    } else if (hasYear) {
                        desc += year;
                    }
                    desc += ")";
                }
                if (item.hasUrl()) {
                    if (desc.length() > 0) {
                        desc += " ";
                    }
                    desc += item.getUrl();
                }
            }
        } else {
            desc = "";
        }
        return getString(R.string.listening_to, desc);
    }

    /**
     * Checks, in order, that external storage is mounted, that a playlist exists, that the
     * position holds an item and that the item is not a live source, and refuses a phone ringtone
     * on a device without telephony; each refusal is a long toast. When every check passes,
     * SetRingtoneService is started with the item, the playlist folder and the type. type must be
     * one of the three RingtoneManager constants, since the storage and live-source messages call
     * getRingtoneTypeName, which throws for anything else.
     */
    private void setRingtone(int position, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item;

                // An out-of-range position is turned into a null item, so it ends in the
                // could-not-get-selected-item toast rather than an exception.
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                } else {
                    item = null;
                }
                if (item != null) {
                    if (item.getSource().isLive()) {
                        Toast.makeText(this,
                                       getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
                                       Toast.LENGTH_LONG).show();
                    } else if (!hasCellularService() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this,
                                       R.string.unable_to_set_ringtone_on_wifi,
                                       Toast.LENGTH_LONG).show();
                    } else {
                        Intent serviceIntent;

                        serviceIntent = new Intent(this,
                                                   SetRingtoneService.class);
                        serviceIntent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_ITEM",
                                               item);
                        serviceIntent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_FOLDER",
                                               playlist.getFolder());
                        serviceIntent.putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_TYPE",
                                               type);
                        // The service is started rather than bound, so the request does not depend
                        // on this screen staying open.
                        startService(serviceIntent);
                    }
                } else {
                    Toast.makeText(this,
                                   R.string.error_could_not_get_selected_item,
                                   Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this,
                               R.string.error_no_playlist,
                               Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                           getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
                           Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager service to load the playlist from the Audio58722_playlist.json
     * file, passing maxAgeMilliseconds as the age extra. onRestart passes 86400000 ms, which is 24
     * hours, and onCreate passes the same value or 0 while track info is showing or pending.
     * PlaylistManagerReceiver handles PLAYLIST_LOADED by installing the playlist and
     * PLAYLIST_NOT_LOADED by calling expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMilliseconds) {
        Intent intent;

        intent = new Intent("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.action.LOAD",
                            null,
                            this,
                            Audio58722_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME",
                        "Audio58722_playlist.json");
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        maxAgeMilliseconds);
        startService(intent);
    }

    /**
     * Shows the playlist field in the list: the first call creates the PlaylistAdapter, and later
     * calls swap the playlist inside it. It then restores the scroll position that savePosition
     * wrote and, once per fresh start, may begin playback. A null list does nothing.
     */
    void refreshList(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio58722));
            } else {
                PlaylistAdapter adapter;

                adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences settings;

            settings = getPreferences(Context.MODE_PRIVATE);
            if (settings != null) {
                // Same activity-private preferences and keys as savePosition; with nothing saved,
                // 0 and 0 put the first row at the top.
                int pos = settings.getInt("listIndex", 0);
                int top = settings.getInt("listTop", 0);
                getListView().setSelectionFromTop(pos, top);
            }
            // needsListRefresh stays set until playlist and audioService are both present, so a
            // call made before the service connects leaves the decision to a later call.
            if (needsListRefresh && playlist != null && audioService != null) {
                boolean playlistsMatch;

                playlistsMatch = playlist.isSamePlaylist(audioService.getPlaylist());
                // Start from the first track when the service is paused or busy with another playlist
                if (audioService.isPaused() || (audioService.isAutoPlayEnabled() && !playlistsMatch)) {
                    // Example: a service paused on this playlist, or one with auto-play on that
                    // holds another playlist, is restarted here at track 0; in every other case
                    // the service is left as it is.
                    playTrack(0);
                }
                needsListRefresh = false;
            }
        }
    }

    /**
     * Shows the shuffle-on drawable only for SHUFFLE; SEQUENTIAL and any other order get the
     * shuffle-off drawable. A missing indicator view is skipped.
     */
    private void updateShuffleIcon(PlayOrder mode) {
        ImageView bar;

        bar = (ImageView) findViewById(R.id.indicator_shuffle);
        if (bar != null) {
            switch (mode) {
                case SEQUENTIAL:
                    bar.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    bar.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;

                default:
                    bar.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies the order to the local playlist and to the service's playlist, updates the icon,
     * stores the order's name under PLAYLIST_MODE for getPlaylistMode, and toasts the message when
     * it is non-empty; the options menu passes null to stay silent. Switching to SHUFFLE
     * reshuffles, while switching to SEQUENTIAL only changes the order flag.
     */
    private void setShuffleMode(PlayOrder mode, String message) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist plist = null;
        if (audioService != null) {
            plist = audioService.getPlaylist();
        }
        if (plist != null) {
            plist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    // When the service's playlist is one that equalsPlaylist matches with the
                    // local playlist shuffled above, it is not shuffled a second time.
                    if (!plist.equalsPlaylist(playlist)) {
                        plist.shuffle();
                    }
                } else {
                    plist.shuffle();
                }
            }
        }
        updateShuffleIcon(mode);
        SharedPreferences settings;

        settings = getSharedPreferences("com.mivorio.dev378700.app452438.AudioActivity", Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor;

            editor = settings.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so a getPlaylistMode call right after this returns
                // the new order.
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showStatus(message);
        }
    }

    /**
     * Maps OFF, ONE_TRACK and ALL_TRACKS to their drawables; any other mode shows repeat-off. A
     * missing indicator view is skipped.
     */
    private void updateRepeatIcon(RepeatMode mode) {
        ImageView bar;

        bar = (ImageView) findViewById(R.id.indicator_repeat);
        if (bar != null) {
            switch (mode) {
                case OFF:
                    bar.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    bar.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    bar.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    bar.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Pushes the mode to the service and to the local playlist, updates the icon, saves the mode's
     * name under REPEAT_MODE in the same preferences file as the shuffle order, and toasts a
     * non-empty message. Unlike the shuffle order, the repeat mode is set on the service itself
     * rather than on the service's playlist.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIcon(mode);
        SharedPreferences settings;

        settings = getSharedPreferences("com.mivorio.dev378700.app452438.AudioActivity", Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor;

            editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showStatus(message);
        }
    }

    /**
     * Null and empty messages are ignored.
     */
    private void showStatus(String message) {
        if (message != null && message.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    /**
     * Keeps exactly one of the play and pause buttons visible. Pause shows only when playing is
     * true and this screen's playlist is the one the service holds; example: a service playing
     * another playlist still leaves play visible here. Both buttons are looked up on first need
     * and cached.
     */
    private void updatePlayButtons(boolean playing) {
        boolean usePause = playing && isPlaylistActive();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (usePause) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (usePause) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the cache service is bound, the URL is non-empty and a file exists at the
     * path the cache service gives for that URL.
     */
    boolean isFileCached(String url) {
        return audioCacheService != null && url != null && url.length() > 0 &&
               new File(audioCacheService.getPath(url)).exists();
    }

    /**
     * Starts a track by playlist index. The list adapter must already be set, since the item is
     * read from it. With the service bound, the local playlist is handed to it and a play intent
     * carrying TRACK_INDEX is sent; if the connection is not yet up, the same intent is then used
     * to bind, otherwise the seek bar is refreshed at once. Without a bound service only the local
     * cursor moves.
     */
    private void playTrack(int position) {
        AudioItem item;

        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        item = (AudioItem) getListAdapter().getItem(position);
        if (item != null) {
            if (audioService != null) {
                Intent intent;

                audioService.setPlaylist(playlist);
                audioService.reset();
                // Auto-play is turned off here, so the explicit play intent decides what starts.
                audioService.setAutoPlay(false);
                intent = new Intent(audioService.getPlayAction(),
                                    null,
                                    this,
                                    audioService.getClass());
                intent.putExtra("com.mivorio.dev378700.app452438.extra.TRACK_INDEX", position);
                // startService comes before any bind, so the service is started in its own right
                // and not only while bound.
                startService(intent);
                // Cleared so the next updateSeekBar, which sets the title only when this view is
                // null, writes the new track's text.
                trackTitleView = null;
                if (!serviceConnected) {
                    bindPending = true;
                    bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
        }
    }

    /**
     * Installs nextPlaylist in the service while keeping what the service is already playing. If
     * the service holds a playlist not equal to this screen's, nextPlaylist is accepted only when
     * it is the same playlist, and then inherits the service's current track and playback state; a
     * different playlist is left playing and the method returns. Without a service or a next
     * playlist nothing happens.
     */
    static void attachPlaylist(Audio58722 activity, Playlist nextPlaylist) {
        if (activity.audioService != null && nextPlaylist != null) {
            Playlist oldPlaylist;

            oldPlaylist = activity.audioService.getPlaylist();
            if (oldPlaylist != null) {
                Playlist.clearState();
                if (!oldPlaylist.equalsPlaylist(activity.playlist)) {
                    int currentTrack;

                    // Example: the old copy's cursor is 3 but the service plays item Y; Y is
                    // looked up in nextPlaylist by item and, failing that, by URL, and found at 5,
                    // so the cursor becomes 5. A track not found gives -1, which leaves
                    // nextPlaylist's cursor unchanged.
                    if (oldPlaylist.isSamePlaylist(nextPlaylist)) {
                        currentTrack = oldPlaylist.getCurrentIndex();
                        if (currentTrack == -1 ||
                            !AudioItem.isSameItem(oldPlaylist.getItem(currentTrack),
                                                  activity.audioService.getCurrentItem())) {
                            AudioItem item;

                            item = activity.audioService.getCurrentItem();
                            if (item != null) {
                                currentTrack = nextPlaylist.indexOf(item);
                                if (currentTrack == -1) {
                                    currentTrack = nextPlaylist.indexOfUri(item.getUrl());
                                }
                            } else {
                                currentTrack = -1;
                            }
                        }
                        if (nextPlaylist.isValidIndex(currentTrack)) {
                            nextPlaylist.setCurrentIndex(currentTrack);
                        }
                    } else {
                        // The service keeps its different playlist, so loading one here does not
                        // interrupt it.
                        return;
                    }
                }
                // The playback state is copied only when the service already had a playlist; with
                // none, nextPlaylist is simply installed.
                nextPlaylist.setPlaybackState(activity.audioService.getState());
            }
            activity.audioService.setPlaylist(nextPlaylist);
            activity.audioService.reset();
        }
    }

    /**
     * The total-time label is looked up on first use and cached.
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
     * Any type other than the three RingtoneManager constants throws IllegalArgumentException, so
     * callers must pass only those.
     */
    private String getRingtoneTypeName(int type) {
        String typeName;

        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                break;

            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return typeName;

    }

    /**
     * The current-time label is looked up on first use and cached; the receiver and progress tasks
     * write to it.
     */
    void setCurrentTime(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * statusText is updated even when the title view is missing, so the text still reaches the
     * saved state.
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
     * Asks the playlist manager service to expand the playlist from the four track resource arrays
     * and save the result to the playlist file. A playlist built with this screen's key, shuffle
     * order, repeat mode and owner, but no track resources, is published through the manager's
     * static slot before the intent goes out, and the refresh spinner starts. If the builder
     * returns null, a toast is shown and the list is redrawn from the current playlist instead.
     * PlaylistManagerReceiver hides the spinner on PLAYLIST_EXPANDED or an ERROR_EXPANDING status.
     */
    final void expandPlaylist() {
        Intent intent;

        intent = new Intent("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.action.EXPAND",
                            null,
                            getApplicationContext(),
                            Audio58722_PlaylistManager.class);
        Playlist managedPlaylist;

        managedPlaylist = new PlaylistExpander(this).
                                setKey("Audio58722/playlist_452438_378700_58722").
                                setExpandMode(ExpandMode.AUTOMATIC).
                                setPlayOrder(getPlaylistMode()).
                                setRepeatMode(getRepeatMode()).
                                setOwner(getClass().getName()).
                                build();
        if (managedPlaylist != null) {
            Audio58722_PlaylistManager.setCurrentPlaylist(managedPlaylist);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILES_RES_ID",
                            R.array.Audio58722_track_files);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TITLES_RES_ID",
                            R.array.Audio58722_track_titles);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            R.array.Audio58722_track_descriptions);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            R.array.Audio58722_track_types);
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME",
                            "Audio58722_playlist.json");
            intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                            true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this,
                           R.string.unable_to_expand_playlist,
                           Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * Reads the saved REPEAT_MODE name, defaulting to OFF when none is stored; the playlist, the
     * service and then OFF are consulted only when preferences give no value. A stored name that
     * is not a RepeatMode constant makes valueOf throw IllegalArgumentException.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode returnValue;

        returnValue = null;
        SharedPreferences settings;
        settings = getSharedPreferences("com.mivorio.dev378700.app452438.AudioActivity", Context.MODE_PRIVATE);
        if (settings != null) {
            returnValue = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (returnValue == null) {
            if (playlist != null) {
                returnValue = playlist.getRepeatMode();
            } else if (audioService != null) {
                returnValue = audioService.getRepeatMode();
            } else {
                returnValue = RepeatMode.OFF;
            }
        }
        return returnValue;
    }

    /**
     * Same pattern as getRepeatMode for the shuffle order stored under PLAYLIST_MODE, defaulting
     * to SEQUENTIAL.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder returnValue;

        returnValue = null;
        SharedPreferences settings;
        settings = getSharedPreferences("com.mivorio.dev378700.app452438.AudioActivity", Context.MODE_PRIVATE);
        if (settings != null) {
            returnValue = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (returnValue == null) {
            if (playlist != null) {
                returnValue = playlist.getPlayOrder();
            } else if (audioService != null) {
                returnValue = audioService.getPlayOrder();
            } else {
                returnValue = PlayOrder.SEQUENTIAL;
            }
        }
        return returnValue;
    }

    /**
     * Saves the first visible row and its top offset so refreshList can put the list back where it
     * was. Example: row 7 scrolled 20 pixels above the list's top stores 7 and -20, and
     * setSelectionFromTop(7, -20) restores the same view. An empty list stores offset 0. With a
     * playlist, its player state name and current index are saved alongside.
     */
    private void savePosition() {
        int pos = getListView().getFirstVisiblePosition();

        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        SharedPreferences settings;
        settings = getPreferences(Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor;
            editor = settings.edit();
            if (editor != null) {
                editor.putInt("listIndex", pos);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when the service is bound and holds the same playlist as this screen by
     * isSamePlaylist; the service receiver, the seek bar and the play buttons react only in that
     * case.
     */
    final boolean isPlaylistActive() {
        boolean active;

        active = audioService != null && playlist != null &&
                 playlist.isSamePlaylist(audioService.getPlaylist());
        return active;
    }

    /**
     * Assumes telephony when no TelephonyManager is available; only PHONE_TYPE_NONE counts as no
     * service. The context menu hides, and setRingtone refuses, the phone ringtone option when
     * this is false.
     */
    private boolean hasCellularService() {
        TelephonyManager phoneManager;
        boolean hasService;

        hasService = true;
        phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (phoneManager != null) {
            int phoneType;
            phoneType = phoneManager.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                hasService = false;
            }
        }
        return hasService;
    }

    /**
     * Builds a plain-text ACTION_SEND intent describing what is playing. With a service track, the
     * text is the now-playing text in the listening_to format, unless that text equals the
     * no_track string, followed by the track's URL; otherwise the local playlist's current item is
     * described through describeItem. When neither path yields text, the theme title is used.
     * Example: now-playing text equal to no_track and an item without URL leave the text empty, so
     * the theme title fills it.
     */
    private Intent buildShareIntent() {
        String desc;
        Intent shareIntent;

        desc = "";
        if (audioService != null && audioService.hasTrack()) {
            String trackName;

            trackName = audioService.getNowPlayingText();
            if (trackName != null && trackName.length() > 0 &&
                !trackName.equals(getString(R.string.no_track))) {
                desc = getString(R.string.listening_to, trackName);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.hasUrl()) {
                if (desc.length() > 0) {
                    desc += " ";
                }
                desc += item.getUrl();
            }
        } else {
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                desc = describeItem(playlist.getCurrentItem());
            }
        }
        if (desc.length() == 0) {
            desc = getString(R.string.listening_to, ActionBarHelper.getThemeTitle(this, themeIndex));
        }
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
        return shareIntent;
    }

    /**
     * Swaps the refresh item for an indeterminate progress view when the item exists.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            // The refresh item is not created yet; start the progress once the menu exists
            startProgressWhenReady = true;
        }
    }

    /**
     * Restores the refresh item and also drops any deferred request, so a menu created later does
     * not start a spinner.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Brings the seek bar, time labels, title and play buttons in line with the service. The bar
     * is enabled only while the service plays this screen's playlist; with a track loaded its
     * range is the duration, and a position or duration of -1 shows 0:00. While playing,
     * progressUpdater is scheduled one second out. The bar is looked up again on every call, since
     * onStop clears it.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlaylistActive()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getPosition();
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
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new change listener replaces the previous one on every call.
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));
                updatePlayButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Publishes the playlist through the manager's static slot and then asks the service to save
     * it to the playlist file. The slot is set first because startService returns before the
     * service handles SAVE, so the playlist is in place when it does.
     */
    final void savePlaylist() {
        Intent intent;

        intent = new Intent("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.action.SAVE",
                            null,
                            this,
                            Audio58722_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.FILENAME",
                        "Audio58722_playlist.json");
        Audio58722_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // LifecycleHelper sees the back press before the superclass handles it.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the control buttons. Play hands the local playlist to the service and starts it at
     * the current index, or 0 with no playlist; pause and stop send the matching service actions.
     * Previous and next go to the service only when it plays this playlist; otherwise they move
     * the local cursor and redraw the list. The shuffle box toggles SEQUENTIAL and SHUFFLE, and
     * the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each with a toast. Every
     * service action is skipped while the service is unbound.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id;

            id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    Intent intent;

                    audioService.setPlaylist(playlist);
                    audioService.reset();
                    intent = new Intent(audioService.getPlayAction(),
                                       null,
                                       this,
                                       audioService.getClass());
                    intent.putExtra("com.mivorio.dev378700.app452438.extra.TRACK_INDEX",
                                    playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(),
                                            null,
                                            this,
                                            audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(),
                                            null,
                                            this,
                                            audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                if (isPlaylistActive()) {
                    startService(new Intent(audioService.getPrevAction(),
                                            null,
                                            this,
                                            audioService.getClass()));
                } else if (playlist != null) {
                    // The adapter is told to redraw so rows reflect the moved cursor.
                    playlist.previous();
                    BaseAdapter adapter;
                    adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this,
                                   R.string.error_no_playlist,
                                   Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlaylistActive()) {
                    startService(new Intent(audioService.getNextAction(),
                                            null,
                                            this,
                                            audioService.getClass()));
                } else if (playlist != null) {
                    playlist.advance(PlaylistAdvanceReason.MANUAL);
                    BaseAdapter adapter;
                    adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this,
                                   R.string.error_no_playlist,
                                   Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any order other than SEQUENTIAL counts as shuffle on, so this press turns it
                // off.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(PlayOrder.SHUFFLE,
                                   getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayOrder.SEQUENTIAL,
                                   getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode nextMode;

                switch (getRepeatMode()) {
                    case OFF:
                        nextMode = RepeatMode.ONE_TRACK;
                        setRepeatMode(nextMode,
                                      getString(R.string.repeating_current_song));
                        break;

                    case ONE_TRACK:
                        nextMode = RepeatMode.ALL_TRACKS;
                        setRepeatMode(nextMode,
                                      getString(R.string.repeating_all_songs));
                        break;

                    case ALL_TRACKS:
                        nextMode = RepeatMode.OFF;
                        setRepeatMode(nextMode,
                                      getString(R.string.repeat_is_off));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs a long-press action. The menu item id is the list row, so listOffset is added to get
     * the playlist index, and the group id picks the action: 1 to 3 set a ringtone, notification
     * or alarm sound, 4 shares the row's item, 6 opens the track-info progress dialog, 11 and 12
     * download with and without auto-play, 13 cancels a download, 14 and 15 play, 16 and 17 pause
     * or stop the current track, 18 rewinds it and clears its saved progress, and 19 deletes the
     * cached file. Other groups, and an id of -1, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled;

        handled = true;
        int id;

        id = (int) item.getItemId();
        if (id != -1) {
            int index = listOffset + ((int) id);
            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneEnabled) {
                        setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (notificationEnabled) {
                        setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (alarmEnabled) {
                        setRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4:
                    // Unlike the options share action, this describes the pressed row rather than
                    // the playing track.
                    if (shareEnabled) {
                        Intent shareIntent;

                        shareIntent = null;
                        if (playlist != null) {
                            AudioItem shareItem;

                            shareItem = playlist.getItem(index);
                            if (shareItem != null) {
                                String desc;

                                desc = describeItem(shareItem);
                                if (desc.length() == 0) {
                                    desc = getString(R.string.listening_to,
                                                     ActionBarHelper.getThemeTitle(this, themeIndex));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
                            } else {
                                Toast.makeText(this,
                                               R.string.error_could_not_get_selected_item,
                                               Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this,
                                           R.string.error_no_playlist,
                                           Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                case 6:
                    if (playlist != null) {
                        AudioItem item1;

                        item1 = playlist.getItem(index);
                        if (item1 != null) {
                            // Stored before showDialog because onPrepareDialog for dialog 3 reads
                            // it to pick and start the metadata task.
                            pendingTrackItem = item1;
                            showDialog(3);
                        }
                    }
                    break;

                case 11:
                    if (playlist != null) {
                        AudioItem item1;

                        item1 = playlist.getItem(index);
                        if (item1 != null && item1.isDownloadable()) {
                            // Live sources are never downloaded; only fixed items marked
                            // downloadable reach the cache.
                            if (!item1.getSource().isLive()) {
                                // With the cache service bound, the download is requested
                                // directly; otherwise a DOWNLOAD intent starts the service with
                                // the URL and AUTOPLAY true.
                                if (audioCacheService != null) {
                                    audioCacheService.download(item1.getUrl(), false, true);
                                } else {
                                    Intent intent;

                                    intent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DOWNLOAD",
                                                        null,
                                                        getApplicationContext(),
                                                        AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI", item1.getUrl());
                                    intent.putExtra("com.mivorio.dev378700.app452438.extra.AUTOPLAY", true);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;

                case 12:
                    if (playlist != null) {
                        AudioItem item1;

                        item1 = playlist.getItem(index);
                        if (item1 != null && item1.isDownloadable()) {
                            if (!item1.getSource().isLive()) {
                                // Same two routes as group 11, with auto-play false.
                                if (audioCacheService != null) {
                                    audioCacheService.download(item1.getUrl(), false, false);
                                } else {
                                    Intent intent;

                                    intent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DOWNLOAD",
                                                        null,
                                                        getApplicationContext(),
                                                        AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI", item1.getUrl());
                                    intent.putExtra("com.mivorio.dev378700.app452438.extra.AUTOPLAY", false);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;

                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem item1;

                        item1 = playlist.getItem(index);
                        if (item1 != null) {
                            // Needs a bound cache service; without one nothing is cancelled.
                            audioCacheService.cancelDownload(item1.getUrl());
                        }
                    }
                    break;

                case 14:
                    playTrack(index);
                    break;

                case 15:
                    playTrack(index);
                    break;

                case 16:
                    if (audioService != null && playlist != null) {
                        boolean playCurrent;

                        // Only the row that is the current track of the playlist the service holds
                        // is paused; a press on any other row does nothing.
                        playCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) &&
                                      playlist.isCurrentTrack(index);

                        if (playCurrent) {
                            audioService.reset();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction(),
                                                    null,
                                                    this,
                                                    audioService.getClass()));
                        }
                    }
                    break;

                case 17:
                    if (audioService != null && playlist != null) {
                        boolean cancelCurrent;

                        // As with pause, only the current track of the service's playlist is
                        // stopped.
                        cancelCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) &&
                                        playlist.isCurrentTrack(index);

                        if (cancelCurrent) {
                            audioService.reset();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction(),
                                                    null,
                                                    this,
                                                    audioService.getClass()));
                        }
                    }
                    break;

                case 18:
                    if (audioService != null && playlist != null) {
                        boolean needRefresh;

                        needRefresh = false;
                        // On the current track the playback is also rewound to 0; on any other row
                        // only the cached progress is cleared, which needs the cache service. The
                        // list is redrawn only when one of these happened.
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
                            playlist.isCurrentTrack(index)) {
                            audioService.reset();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getUrlAt(index), 0);
                            }
                            needRefresh = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUrlAt(index), 0);
                            needRefresh = true;
                        }
                        if (needRefresh) {
                            BaseAdapter adapter;

                            adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 19:
                    if (playlist != null) {
                        AudioItem itemToDelete;

                        itemToDelete = playlist.getItem(index);
                        if (itemToDelete != null) {
                            // Deletion goes to the bound cache service, or through a DELETE intent
                            // carrying the URL when it is not bound.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(itemToDelete.getUrl());
                            } else {
                                Intent intent;

                                intent = new Intent("com.mivorio.dev378700.app452438.AudioCache.action.DELETE",
                                                    null,
                                                    getApplicationContext(),
                                                    AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev378700.app452438.extra.FROM_URI", itemToDelete.getUrl());
                                startService(intent);
                            }
                        }
                    }
                    break;

                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Builds the screen, restores saved state and starts getting a playlist. Controls come from a
     * stub inflated with the music_controls layout and are wired to onClick. A start without saved
     * state sets needsListRefresh so refreshList may begin playback. If the playlist manager is
     * not already loading, an expandable playlist is requested through loadPlaylist and a plain
     * one is built from the resource arrays at once; if it is loading, nothing new is requested
     * and the spinner shows while the manager expands.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        View musicControls;
        ViewStub controlsStub;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.music_controls);
            controlsStub.setInflatedId(-1);
            musicControls = controlsStub.inflate();
            // When inflation yields no view, the stub is hidden so the controls area takes no
            // space.
            if (musicControls == null) {
                controlsStub.setVisibility(View.GONE);
            } else {
                TextView titleView;

                titleView = (TextView) musicControls.findViewById(R.id.track_title);
                if (titleView != null) {
                    // A color that ColorParser rejects leaves the title with the layout's own
                    // color.
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        }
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
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }
        if (themeIndex == -1) {
            themeIndex = ActionBarHelper.getThemeIndex((Context) this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.configure(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, actionBar, themeIndex);
        }
        ListView list;
        list = getListView();
        // Long presses on rows now reach onCreateContextMenu.
        registerForContextMenu(list);
        boolean showItemInfo = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingTrackItem != null) {
                // A saved pending item marks an info lookup that was interrupted, which makes the
                // playlist request below use age 0.
                showItemInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // Any saved state means re-creation, so refreshList will not start track 0 then.
        needsListRefresh = savedInstanceState == null;

        if (!Audio58722_PlaylistManager.isLoading(this)) {
            // Decided from the track types and files arrays; true hands the playlist to the
            // manager service, false builds it here.
            playlistExpandable = Playlist.isExpandable(this,
                                                       R.array.Audio58722_track_types,
                                                       R.array.Audio58722_track_files);
            if (playlistExpandable) {
                // Expandable playlists get the refresh item in the options menu.
                needRefreshAction = true;
                // See if we have a saved playlist
                loadPlaylist(showingTrackInfo || showItemInfo ?
                             0L : 86400000L);
            } else {
                // Built directly from the four resource arrays with the saved shuffle order and
                // repeat mode, so no manager round trip is needed.
                playlist = new PlaylistExpander(this).
                               setKey("Audio58722/playlist_452438_378700_58722").
                               setResources(this,
                                            R.array.Audio58722_track_files,
                                            R.array.Audio58722_track_titles,
                                            R.array.Audio58722_track_descriptions,
                                            R.array.Audio58722_track_types).
                               setExpandMode(ExpandMode.AUTOMATIC).
                               setPlayOrder(getPlaylistMode()).
                               setRepeatMode(getRepeatMode()).
                               setOwner(getClass().getName()).
                               build();
                // Update the list immediately
                refreshList(list);
            }
        } else {
            // Only a start without saved state recomputes expandability; a re-creation keeps the
            // flags read from the bundle above.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                                                           R.array.Audio58722_track_types,
                                                           R.array.Audio58722_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio58722_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onCreate(this);
        ReceiverHelper.onCreate(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    /**
     * Builds the long-press menu for a row that maps to a valid playlist index; other rows get no
     * entries. Each entry stores the row position, not the playlist index, as its item id, and
     * onContextItemSelected adds listOffset back. The info entry appears only when the row has an
     * item, the phone ringtone entry only with telephony, and download and delete only for
     * downloadable items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info;

        info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = listOffset + info.position;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item;
            item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasCellularService()) {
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
            if (item != null && item.isDownloadable()) {
                menu.add(12, info.position, 0, R.string.audio_context_menu_download);
                menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
            }
        }
    }

    /**
     * Creates dialogs by id: 0 is the about box, 2 the track info dialog whose view is kept in
     * trackInfoView for onPrepareDialog, and 3 an indeterminate progress dialog shown while track
     * info loads. Other ids go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 0:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;

            case 2:
                LayoutInflater inflater;

                inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).
                             setTitle(R.string.track_info_dialog_title).
                             setView(trackInfoView).
                             setPositiveButton(android.R.string.ok,
                                               new DialogClickDismissListener(this)).
                             setOnCancelListener(new ClearFlagOnCancelListener(this)).
                             create();
                break;

            case 3:
                ProgressDialog progressDialog;

                progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the list menu and then the default menu. The share provider gets an intent built
     * now, so its text reflects the track at the moment the menu is created. The refresh item is
     * kept and remembered only when needRefreshAction is set, and a spinner requested before the
     * menu existed is started here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        com.actionbarsherlock.view.MenuInflater inflater;

        inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            com.actionbarsherlock.view.MenuItem shareItem;

            shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider;

                shareProvider = (ShareActionProvider) shareItem.getActionProvider();
                shareProvider.setShareHistoryFileName("share_history.xml");
                shareProvider.setShareIntent(buildShareIntent());
            }
        } else {
            // With sharing off the share entry is removed, so only the default menu's entries
            // follow.
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            // Without the refresh action the item is removed and forgotten, so later spinner
            // requests are deferred instead of touching a removed item.
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any running track-info task and drops references to the service, the pending item
     * and the album art view, clearing its drawables first.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (trackTask != null) {
            trackTask.cancel(true);
            trackTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Turns the row into a playlist index and plays it; a negative index is ignored.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int index;

        index = listOffset + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(list, view, position, id);
    }

    /**
     * Handles this screen's menu entries; unhandled ones go to ActionBarHelper and then the
     * superclass. The repeat entries count as handled only when a playlist exists, and the shuffle
     * entries leave handled false, so those also reach ActionBarHelper and the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        handled = false;
        switch (item.getItemId()) {
            // This entry only reports that there is no current track.
            case R.id.goto_current_track:
                Toast.makeText(this,
                               R.string.no_current_track,
                               Toast.LENGTH_LONG).show();
                handled = true;
                break;

            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(),
                                            null,
                                            this,
                                            audioService.getClass()));
                }
                handled = true;
                break;

            case R.id.refresh:
                // The scroll position is saved before expanding, so refreshList can restore it
                // when the expanded playlist arrives.
                savePosition();
                expandPlaylist();
                handled = true;
                break;

            case R.id.share:
                handled = true;
                // Unlike the menu-time provider intent, this share text is built at the moment of
                // the press.
                startActivity(buildShareIntent());
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
        }
        if (!handled) {
            handled = ActionBarHelper.handleOptionsItem(this, item);
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * The list position is saved on every pause, so a later refreshList can restore it; the
     * retained mark is cleared.
     */
    @Override
    protected void onPause () {
        LifecycleHelper.onPause(this);
        super.onPause();
        savePosition();
        retainedInstance = false;
    }

    /**
     * Fills dialog 2 with the stored track info or starts the lookup for dialog 3. For dialog 2,
     * each of artist, album, year, Shoutcast and description shows its heading, line and text only
     * when non-empty, and a missing title shows the track_has_no_title string. For dialog 3, live
     * items use LiveInfoTask, local items read metadata from an asset file descriptor, and others
     * use MetadataTask2 with the URL; the running task goes in trackTask.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText;

                titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }
                View artistLabel = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistLabel != null) {
                        artistLabel.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistLabel != null) {
                        artistLabel.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                View albumLabel = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumLabel != null) {
                        albumLabel.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumLabel != null) {
                        albumLabel.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                View yearLabel = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearLabel != null) {
                        yearLabel.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearLabel != null) {
                        yearLabel.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                View shoutcastLabel = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastLabel != null) {
                        shoutcastLabel.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastLabel != null) {
                        shoutcastLabel.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                View descriptionLabel = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionLabel != null) {
                        descriptionLabel.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView scrollView;

                        scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The saved scroll offset is handled by a task posted on the scroll
                            // view rather than applied in this method.
                            scrollView.post(new ScrollToPositionTask2(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionLabel != null) {
                        descriptionLabel.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            if (pendingTrackItem != null) {
                boolean isLive;

                isLive = pendingTrackItem.getSource().isLive();
                if (isLive) {
                    AudioItem item;

                    item = pendingTrackItem;
                    LiveInfoTask task;

                    task = new LiveInfoTask(new AlternateStreamMetadataHandler(this, item));
                    // Stored so onDestroy can cancel it if the activity goes away before the
                    // lookup ends.
                    trackTask = task;
                    task.execute(item.getUrl());
                } else {
                    AudioItem item;

                    item = pendingTrackItem;
                    TrackInfoLoadedListener listener;

                    listener = new TrackInfoLoadedListener(this, item);
                    if (item.isLocal()) {
                        MetadataTask task1;

                        task1 = new MetadataTask(listener);
                        trackTask = task1;
                        try {
                            String uri;

                            uri = item.getUrl();
                            // Local items are asset paths relative to the playlist folder;
                            // example: folder music and URL a.mp3 open music/a.mp3, while a null
                            // or empty folder opens a.mp3 as it is.
                            String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                uri = folder + "/" + uri;
                            }
                            task1.execute(getAssets().openFd(uri));
                        } catch (IOException ioe) {
                            // If the asset cannot be opened, the lookup state is cleared and a
                            // fallback task for the item is posted to the main thread.
                            ioe.printStackTrace();
                            trackTask = null;
                            pendingTrackItem = null;
                            if (mainHandler != null) {
                                mainHandler.post(new TrackInfoFallbackTask(this, item));
                            }
                        }
                    } else {
                        MetadataTask2 task;

                        task = new MetadataTask2(listener);
                        trackTask = task;
                        task.execute(item.getUrl());
                    }
                }
            } else {
                // Dialog 3 prepared without a pending item, as after a lost request, posts an
                // error task instead of a lookup.
                if (mainHandler != null) {
                    mainHandler.post(new ToastTrackInfoError(this));
                }
            }
        }
    }

    /**
     * Checks the shuffle and repeat submenu entries matching the saved modes, so each time the
     * menu opens it shows the current choice; a repeat mode outside the three known ones checks
     * the off entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        com.actionbarsherlock.view.MenuItem shuffleItem;

        shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            com.actionbarsherlock.view.SubMenu shuffleMenu;

            shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {
                com.actionbarsherlock.view.MenuItem subItem;

                subItem = shuffleMenu.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }
        com.actionbarsherlock.view.MenuItem repeatItem;

        repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            com.actionbarsherlock.view.SubMenu repeatMenu;

            repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                com.actionbarsherlock.view.MenuItem subItem;
                int id;

                switch (getRepeatMode()) {
                    case OFF:
                        id = R.id.repeat_mode_off;
                        break;

                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;

                    default:
                        id = R.id.repeat_mode_off;
                        break;
                }
                subItem = repeatMenu.findItem(id);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable playlists, picks up the manager's last status: EXPANDED expands again and
     * SAVED reloads the file with a 24-hour age of 86400000 ms; any other status leaves the
     * playlist as it is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status;

            status = Audio58722_PlaylistManager.readStatus(this);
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
        // Kept for onResume, which applies it once the list is showing and then drops it.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied once and cleared, so a later resume without new saved state keeps the current
        // scroll.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks the instance as retained for a configuration change; the superclass result is
        // returned unchanged.
        retainedInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list state, the pending info item, the dialog flag and strings, the spinner and
     * refresh flags, expandability and the title under the keys onCreate reads back. The dialog
     * scroll is captured only while the info dialog shows with its view; otherwise the key is
     * absent and onCreate falls back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView;

            scrollView = trackInfoView.findViewById(R.id.scrollview);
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
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service unless a bind is connected or outstanding, registers each receiver
     * that is not yet registered, and brings the seek bar up to date. The bind intent carries the
     * START action and player type 0.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        ActionBarHelper.refreshTheme(getSupportActionBar(), themeIndex);
        playerType = PodcastPreferences.getPlaybackMode(this);
        if (!serviceConnected && !bindPending) {
            Intent intent;

            bindPending = true;
            intent = new Intent("com.mivorio.dev378700.app452438.audio.action.START",
                                null,
                                this,
                                AudioService.class);
            intent.putExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            IntentFilter filter;

            filter = new IntentFilter("com.mivorio.dev378700.app452438.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev378700.app452438.broadcast.ERROR");
            // CATEGORY_DEFAULT is added so broadcasts carrying that category still match this
            // filter.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter;

            filter = new IntentFilter("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev378700.app452438.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter;

            filter = new IntentFilter("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
        // Run after binding is requested; if the service is not yet connected the bar is simply
        // disabled.
        updateSeekBar();
    }

    /**
     * Mirrors onStart: saves an expandable playlist unless the manager is already saving, cancels
     * the cache refresh task, unbinds the service, unregisters all three receivers, drops cached
     * views and hides the spinner.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable) {
            // Skipping the request while a save is in progress keeps two saves from being queued.
            if (!Audio58722_PlaylistManager.isSaving(this)) {
                savePlaylist();
            }
        }
        if (cacheRefreshTask != null) {
            cacheRefreshTask.cancel(true);
            cacheRefreshTask = null;
        }
        if (serviceConnected) {
            unbindService(audioConnection);
            serviceConnected = false;
            bindPending = false;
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
        // Cleared so the next start looks the title view and seek bar up again.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    public class AudioCacheServiceReceiver
                  extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cache broadcasts need no handling on this screen
        }
    }

    /**
     * Reflects service broadcasts in the controls, but only while the service plays this screen's
     * playlist; everything else is ignored. State changes update the buttons, progress timer, seek
     * bar and title, then redraw the list; position changes move the bar and time label;
     * now-playing text changes and error messages go to the title.
     */
    public class AudioServiceReceiver
                  extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action;

            action = intent.getAction();
            if (isPlaylistActive()) {
                if ("com.mivorio.dev378700.app452438.broadcast.STATE_CHANGED".equals(action)) {
                    String stateName;
                    PlaybackState newState;

                    stateName = intent.getStringExtra("com.mivorio.dev378700.app452438.extra.STATE");
                    // A missing or unknown STATE extra makes valueOf throw.
                    newState = PlaybackState.valueOf(stateName);
                    switch (newState) {
                        case Paused:
                            updatePlayButtons(false);
                            if (progressTimer != null) {
                                progressTimer.stop();
                            }
                            break;

                        case Playing:
                            updateSeekBar();
                            updatePlayButtons(true);
                            if (progressTimer != null && currentTimeView != null) {
                                progressTimer.start();
                                currentTimeView.setVisibility(View.VISIBLE);
                            }
                            break;

                        case Stopped:
                            // Re-found here because onStop may have cleared the cached bar.
                            if (seekBar == null) {
                                seekBar = (SeekBar) findViewById(R.id.seekbar);
                            }
                            if (seekBar != null) {
                                seekBar.setProgress(0);
                            }
                            setCurrentTime("0:00");
                            updatePlayButtons(false);
                            if (progressTimer != null && currentTimeView != null) {
                                progressTimer.start();
                                currentTimeView.setVisibility(View.VISIBLE);
                            }
                            // The title is blanked unless it already shows the no_track text.
                            if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                                setTrackTitle("");
                            }
                            break;

                        case Preparing:
                            if (audioService != null) {
                                // Preparing shows the new track's text and the pause button at
                                // once and resets the bar and time to 0:00.
                                setTrackTitle(audioService.getNowPlayingText());
                            }
                            updatePlayButtons(true);
                            if (progressTimer != null && currentTimeView != null) {
                                progressTimer.start();
                                currentTimeView.setVisibility(View.VISIBLE);
                            }
                            if (seekBar != null) {
                                seekBar.setProgress(0);
                            }
                            setCurrentTime("0:00");
                            break;

                        default:
                            break;
                    }
                    BaseAdapter adapter;

                    // Redrawn on every state change so rows reflect the new playback state.
                    adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev378700.app452438.broadcast.POSITION_CHANGED".equals(action)) {
                    if (seekBar != null) {
                        int position;

                        // A missing position extra reads as 0.
                        position = intent.getIntExtra("com.mivorio.dev378700.app452438.extra.SEEK_POSITION", 0);
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    }
                } else if ("com.mivorio.dev378700.app452438.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String text;

                    text = intent.getStringExtra("com.mivorio.dev378700.app452438.extra.NOW_PLAYING_TEXT");
                    String title;

                    // Example: while the service is stopped and the title shows anything other
                    // than no_track, new text is replaced by an empty title; an empty or missing
                    // text always shows no_track.
                    if (text != null && text.length() != 0) {
                        title = text;
                        if (audioService != null) {
                            if (audioService.getState() == PlaybackState.Stopped) {
                                if (statusText != null) {
                                    if (!statusText.equals(getString(R.string.no_track))) {
                                        title = "";
                                    }
                                }
                            }
                        }
                    } else {
                        title = getString(R.string.no_track);
                    }
                    setTrackTitle(title);
                } else if ("com.mivorio.dev378700.app452438.broadcast.TRACK_CHANGED".equals(action)) {
                } else if ("com.mivorio.dev378700.app452438.broadcast.ERROR".equals(action)) {
                    String message;

                    // Only a non-null message replaces the title; a missing one leaves it as it
                    // was.
                    message = intent.getStringExtra("com.mivorio.dev378700.app452438.extra.ERROR_MESSAGE");
                    if (message != null) {
                        setTrackTitle(message);
                    }
                }
            }
        }
    }

    /**
     * Installs playlists reported by the manager service and follows its progress. LOADED and
     * EXPANDED both replace the playlist field with the manager's current playlist, apply the
     * saved repeat and shuffle modes, attach it to the service and redraw; LOADED also saves it
     * and refreshes the seek bar. NOT_LOADED falls back to expansion, and an ERROR carrying
     * ERROR_EXPANDING stops the spinner.
     */
    public class PlaylistManagerReceiver
                  extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action;

            action = intent.getAction();
            if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                boolean playlistsMatch;

                // Computed before the field is replaced, so it compares the service's playlist
                // with the old local one; a service with no playlist, or the same one, also
                // receives the new playlist below.
                playlistsMatch = audioService != null &&
                                 (audioService.getPlaylist() == null ||
                                  audioService.getPlaylist().isSamePlaylist(playlist));
                Playlist newPlaylist;

                RepeatMode repeatMode = getRepeatMode();
                PlayOrder shuffleMode = getPlaylistMode();
                newPlaylist = Audio58722_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    playlist = newPlaylist;
                    playlist.setRepeatMode(repeatMode);
                    playlist.setPlayOrder(shuffleMode);
                    // Attached before refreshList, so the track the service plays is already
                    // current in the new playlist when the rows are drawn.
                    attachPlaylist(Audio58722.this, playlist);
                    refreshList(getListView());
                    updateShuffleIcon(getPlaylistMode());
                    updateRepeatIcon(getRepeatMode());
                    // Saved right after loading, so the file on disk matches the modes just
                    // applied.
                    savePlaylist();
                    if (playlistsMatch) {
                        audioService.setPlaylist(playlist);
                        audioService.reset();
                    }
                    updateSeekBar();
                    if (audioService != null && isPlaylistActive()) {
                        // A paused service stops the progress timer, since updateSeekBar above
                        // does not stop it.
                        if (audioService.getState() == PlaybackState.Paused) {
                            if (progressTimer != null) {
                                progressTimer.stop();
                            }
                        }
                    }
                }
            } else if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No usable saved playlist, so the playlist is expanded from the resource arrays
                // instead.
                expandPlaylist();
            } else if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean playlistsMatch;

                playlistsMatch = audioService != null &&
                                 (audioService.getPlaylist() == null ||
                                  audioService.getPlaylist().isSamePlaylist(playlist));
                Playlist newPlaylist;

                RepeatMode repeatMode = getRepeatMode();
                PlayOrder shuffleMode = getPlaylistMode();
                newPlaylist = Audio58722_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    playlist = newPlaylist;
                    playlist.setRepeatMode(repeatMode);
                    playlist.setPlayOrder(shuffleMode);
                    attachPlaylist(Audio58722.this, playlist);
                    refreshList(getListView());
                    updateShuffleIcon(getPlaylistMode());
                    updateRepeatIcon(getRepeatMode());
                    if (playlistsMatch) {
                        audioService.setPlaylist(playlist);
                        audioService.reset();
                    }
                }
                // The spinner is hidden even when the manager had no playlist to hand over.
                hideRefreshProgress();
            } else if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            } else if ("com.mivorio.dev378700.app452438.Audio58722.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusName;

                statusName = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS");
                if (statusName != null) {
                    PlaylistStatus status;

                    // An unknown status name makes valueOf throw; only ERROR_EXPANDING is acted
                    // on.
                    status = PlaylistStatus.valueOf(statusName);
                    switch (status) {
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

    /**
     * Receives the RINGTONE_SET and ERROR broadcasts registered in onStart; neither branch takes
     * any action.
     */
    public class SetRingtoneReceiver
                  extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action;

            action = intent.getAction();
            if ("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else {
                if ("com.mivorio.dev378700.app452438.SetRingtoneService.ERROR".equals(action)) {
                }
            }
        }
    }
}
