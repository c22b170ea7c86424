/*
 * Commands arrive as started-service intents, which onStartCommand maps to play, pause, stop,
 * previous, next or a conditional resume; bound clients reach the service through the binder.
 * Every track start goes through startTrack, which first calls stopPlayback to reset the player
 * and cancel any live-status task. It then broadcasts the track and text change and either
 * prepares the player or checks a live stream first. setState mirrors each state into the playlist
 * and broadcasts it. An AudioCacheService is bound on creation so cached copies can be played in
 * place of the network.
 */
package com.mivorio.dev378700.app452438;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * The bound playback service every audio screen plays through. A screen hands it its playlist;
 * the started-service actions (play, pause, stop, previous, next, play if paused) drive a
 * MediaPlayerWrapper, and the service reports its state, position, now-playing text, track
 * changes and errors as broadcasts of category DEFAULT. The repeat mode and play order of the
 * playlist decide the track that follows, both when a track ends and on next and previous.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String PREFIX = "com.mivorio.dev378700.app452438.";

    static final String ACTION_PLAY = PREFIX + "audio.action.PLAY";
    static final String ACTION_PAUSE = PREFIX + "audio.action.PAUSE";
    static final String ACTION_STOP = PREFIX + "audio.action.STOP";
    static final String ACTION_PREVIOUS = PREFIX + "audio.action.PREVIOUS";
    static final String ACTION_NEXT = PREFIX + "audio.action.NEXT";
    static final String ACTION_PLAY_IF_PAUSED = PREFIX + "audio.action.PLAY_IF_PAUSED";

    static final String BROADCAST_STATE_CHANGED = PREFIX + "broadcast.STATE_CHANGED";
    static final String BROADCAST_POSITION_CHANGED = PREFIX + "broadcast.POSITION_CHANGED";
    static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED";
    static final String BROADCAST_TRACK_CHANGED = PREFIX + "broadcast.TRACK_CHANGED";
    static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";

    static final String EXTRA_TRACK_INDEX = PREFIX + "extra.TRACK_INDEX";
    static final String EXTRA_PLAYER_TYPE = PREFIX + "extra.PLAYER_TYPE";
    static final String EXTRA_AUDIO_ITEM = PREFIX + "extra.AUDIO_ITEM";
    static final String EXTRA_STATE = PREFIX + "extra.STATE";
    static final String EXTRA_SEEK_POSITION = PREFIX + "extra.SEEK_POSITION";
    static final String EXTRA_NOW_PLAYING_TEXT = PREFIX + "extra.NOW_PLAYING_TEXT";
    static final String EXTRA_ERROR_MESSAGE = PREFIX + "extra.ERROR_MESSAGE";

    /**
     * Set whenever playback stops, so that a stream status arriving afterwards starts nothing.
     */
    boolean aborted;
    /**
     * A main-looper handler, so the position broadcast runs on the main thread whichever thread
     * schedules it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One position broadcast: run 100 ms after a live stream is found online, then on every tick
     * of progressTimer.
     */
    final Runnable delayedStartRunnable = new ServiceRunnable(this);
    /**
     * The timer drives the same runnable; stopPlayback stops the timer and removes any pending
     * handler post.
     */
    final ProgressTimer progressTimer = new ProgressTimer(delayedStartRunnable);
    /**
     * Starts as Stopped; change it only through setState so the playlist and the screens stay in
     * step.
     */
    PlaybackState state = PlaybackState.Stopped;
    /**
     * startPlayback treats a null cacheService as having no cache and plays the URL.
     */
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    MediaPlayerWrapper player;
    /**
     * Only the latest live-status task; stopPlayback cancels it and clears the reference.
     */
    LiveInfoTask streamTask;

    private final ServiceBinder binder = new ServiceBinder(this);
    private final ServiceConnection cacheConnection = new AudioServiceConnection6(this);
    private Playlist playlist;
    /**
     * The track loaded into the player; it stays set after a stop.
     */
    private AudioItem currentItem;
    /**
     * Used only while there is no playlist; with one, the playlist's mode is read and written
     * instead.
     */
    private RepeatMode repeatMode = RepeatMode.OFF;
    private boolean autoPlay = true;
    /**
     * Kept from the last start intent that carried EXTRA_PLAYER_TYPE, and sent with every state
     * broadcast.
     */
    private int playerType;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayerWrapper();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Bound for the service's whole life and unbound in onDestroy; BIND_AUTO_CREATE creates
        // the cache service if it is not running.
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // An intent without the extra keeps the previous player type, because the current value is
        // passed as the default.
        playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
        if (ACTION_PLAY.equals(action)) {
            play(intent.getIntExtra(EXTRA_TRACK_INDEX, -1));
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_PREVIOUS.equals(action)) {
            previous();
        } else if (ACTION_NEXT.equals(action)) {
            next();
        } else if (ACTION_PLAY_IF_PAUSED.equals(action)) {
            // After an interstitial: resume only the track that was paused for it.
            AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
            if (state == PlaybackState.Paused && AudioItem.isSameItem(item, currentItem)) {
                resume();
            }
        }
        // The system does not recreate this service after killing it unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops and resets before release because a released player cannot be used again. No state
        // broadcast is sent here.
        stopPlayback();
        player.release();
        unbindService(cacheConnection);
        super.onDestroy();
    }

    String getPlayAction() {
        return ACTION_PLAY;
    }

    String getPauseAction() {
        return ACTION_PAUSE;
    }

    String getStopAction() {
        return ACTION_STOP;
    }

    String getPrevAction() {
        return ACTION_PREVIOUS;
    }

    String getNextAction() {
        return ACTION_NEXT;
    }

    Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Only holds the playlist; reset() then compares it with the loaded track.
     */
    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Re-reads the playlist after setPlaylist: when its current track is no longer the one
     * loaded, playback of the loaded track stops.
     */
    void reset() {
        // A Stopped service has nothing to interrupt, so a changed playlist matters only while a
        // track is preparing, playing or paused.
        if (playlist != null && state != PlaybackState.Stopped
                && !AudioItem.isSameItem(playlist.getCurrentItem(), currentItem)) {
            stop();
        }
    }

    AudioItem getCurrentItem() {
        return currentItem;
    }

    /**
     * True while a track is loaded, from preparing to paused.
     */
    boolean hasTrack() {
        // currentItem stays set after a stop, so the state check is what tells whether a track is
        // loaded.
        return currentItem != null && state != PlaybackState.Stopped;
    }

    /**
     * The title of the loaded track (its URL when it has none), or the no_track text.
     */
    String getNowPlayingText() {
        if (currentItem == null) {
            return getString(R.string.no_track);
        }
        String title = currentItem.getTitle();
        return (title.length() > 0) ? title : currentItem.getUrl();
    }

    PlaybackState getState() {
        return state;
    }

    boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    /**
     * True when the track plays from the network rather than from the cache or the assets.
     */
    boolean isStreaming() {
        return player.isStreamable();
    }

    /**
     * The auto-play flag: set when the service starts, cleared by a screen that sends its own
     * play, pause or stop. While it is set, a screen's first load starts the screen's playlist
     * when the service holds another one.
     */
    boolean isAutoPlayEnabled() {
        return autoPlay;
    }

    void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The duration of the loaded track in milliseconds, -1 when not known.
     */
    int getDuration() {
        return player.getDuration();
    }

    /**
     * The position in the loaded track in milliseconds, -1 without a track.
     */
    int getPosition() {
        return hasTrack() ? player.getCurrentPosition() : -1;
    }

    /**
     * Seeks the loaded track and broadcasts the new position; ignored while no track is prepared.
     */
    void seekTo(int position) {
        // The wrapper decides whether seeking is allowed in its present state. A refused seek
        // sends no broadcast.
        if (player.isActionAllowed(PlayerAction.SEEK_TO)) {
            player.seekTo(position);
            broadcastPosition(position);
        }
    }

    RepeatMode getRepeatMode() {
        return (playlist != null) ? playlist.getRepeatMode() : repeatMode;
    }

    /**
     * The playlist holds the mode that decides the next track, so it is set there too.
     */
    void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    PlayOrder getPlayOrder() {
        return (playlist != null) ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    /**
     * Plays the track at the index. The loaded track resumes when paused and goes on when
     * preparing or playing.
     */
    private void play(int index) {
        if (playlist != null && playlist.isValidIndex(index)) {
            // A track counts as loaded only when the index is the playlist's current one, its item
            // is the track in the player and the service is not stopped. This keeps a repeated
            // play from restarting the same track.
            boolean loaded = state != PlaybackState.Stopped && index == playlist.getCurrentIndex()
                    && AudioItem.isSameItem(playlist.getItem(index), currentItem);
            if (!loaded) {
                playlist.setCurrentIndex(index);
                startTrack();
            } else if (state == PlaybackState.Paused) {
                resume();
            }
        }
    }

    private void resume() {
        player.start();
        setState(PlaybackState.Playing);
    }

    private void pause() {
        // Only a playing track can be paused; pausing in any other state sends no broadcast.
        if (state == PlaybackState.Playing) {
            player.pause();
            setState(PlaybackState.Paused);
        }
    }

    private void stop() {
        stopPlayback();
        setState(PlaybackState.Stopped);
    }

    /**
     * Plays the next track of the play order; at the last track without repeat nothing changes.
     */
    private void next() {
        if (playlist != null) {
            // The track restarts only when advance changed the index. So with a one-track playlist
            // under repeat all, where advance wraps back to the same index, next leaves the track
            // as it is.
            int index = playlist.getCurrentIndex();
            playlist.advance(PlaylistAdvanceReason.MANUAL);
            if (playlist.getCurrentIndex() != index) {
                startTrack();
            }
        }
    }

    /**
     * Plays the previous track of the play order; at the first track without repeat nothing
     * changes.
     */
    private void previous() {
        if (playlist != null) {
            int index = playlist.getCurrentIndex();
            playlist.previous();
            if (playlist.getCurrentIndex() != index) {
                startTrack();
            }
        }
    }

    /**
     * Loads the playlist's current track. A live stream's status is read first; StreamResultHandler
     * then starts it or reports it offline.
     */
    private void startTrack() {
        // Resets the player first so a new data source can be set; this also sets aborted and
        // cancels any pending live check.
        stopPlayback();
        currentItem = playlist.getCurrentItem();
        sendBroadcast(newBroadcast(BROADCAST_TRACK_CHANGED));
        sendBroadcast(newBroadcast(BROADCAST_NOW_PLAYING_TEXT_CHANGED)
                .putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText()));
        // Cleared after stopPlayback set it, so a live-status result for this track is allowed to
        // start playback.
        aborted = false;
        if (currentItem.getSource().isLive()) {
            // Preparing is broadcast while the stream is checked, before any data source is set.
            setState(PlaybackState.Preparing);
            streamTask = new LiveInfoTask(new StreamResultHandler(this));
            streamTask.execute(currentItem.getUrl());
        } else {
            startPlayback();
        }
    }

    /**
     * Prepares the loaded track: a bundled clip from the playlist's asset folder, a cached copy
     * when the cache has one, else the URL. Playback starts once prepared.
     */
    void startPlayback() {
        String url = currentItem.getUrl();
        try {
            if (currentItem.isLocal()) {
                // Bundled clips are opened from the playlist's asset folder joined with the item's
                // URL as a relative name, for example folder/clip.mp3.
                AssetFileDescriptor fd = getAssets().openFd(playlist.getFolder() + "/" + url);
                try {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    // Closed as soon as setDataSource returns; the player needs the descriptor
                    // only during that call.
                    fd.close();
                }
            } else if (cacheService != null && new File(cacheService.getPath(url)).exists()) {
                player.setDataSource(cacheService.getPath(url));
            } else {
                player.setDataSource(url);
            }
            // prepareAsync returns at once; onPrepared then calls resume, which starts the player
            // and broadcasts Playing.
            player.prepareAsync();
            setState(PlaybackState.Preparing);
        } catch (IOException e) {
            // Any I/O failure here stops playback and reports the same message as a player error.
            showError(getString(R.string.error_accessing_audio_file));
        }
    }

    private void stopPlayback() {
        aborted = true;
        if (streamTask != null) {
            streamTask.cancel(false);
            // The reference is dropped so the next live track gets a new task.
            streamTask = null;
        }
        // Removes a pending first position broadcast as well as stopping the repeating timer.
        handler.removeCallbacks(delayedStartRunnable);
        progressTimer.stop();
        player.reset();
    }

    /**
     * Stops playback and broadcasts the message.
     */
    void showError(String message) {
        // stop runs first, so screens receive the Stopped state before the error message.
        stop();
        sendBroadcast(newBroadcast(BROADCAST_ERROR).putExtra(EXTRA_ERROR_MESSAGE, message));
    }

    /**
     * Broadcasts the position while playing.
     */
    void runDelayedTask() {
        // The timer keeps running through a pause, so this check holds back position broadcasts
        // until playback resumes.
        if (state == PlaybackState.Playing) {
            broadcastPosition(player.getCurrentPosition());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        resume();
    }

    /**
     * The playlist keeps the track under repeat one, wraps under repeat all and otherwise has no
     * current track after its last one, where playback stops.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playlist.advance(PlaylistAdvanceReason.END_OF_TRACK);
        // Under repeat one the index is unchanged but still valid, so startTrack reloads the same
        // track; next, by contrast, restarts only when the index changes.
        if (playlist.isValidIndex(playlist.getCurrentIndex())) {
            startTrack();
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showError(getString(R.string.error_accessing_audio_file));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void setState(PlaybackState newState) {
        // Each call updates the playlist and broadcasts, even when the new state equals the old
        // one.
        state = newState;
        if (playlist != null) {
            playlist.setPlaybackState(newState);
        }
        sendBroadcast(newBroadcast(BROADCAST_STATE_CHANGED)
                .putExtra(EXTRA_STATE, newState.name())
                .putExtra(EXTRA_PLAYER_TYPE, playerType));
    }

    private void broadcastPosition(int position) {
        sendBroadcast(newBroadcast(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, position));
    }

    private static Intent newBroadcast(String action) {
        // CATEGORY_DEFAULT is added to every broadcast, so a receiver's filter must list that
        // category to match.
        return new Intent(action).addCategory(Intent.CATEGORY_DEFAULT);
    }
}
