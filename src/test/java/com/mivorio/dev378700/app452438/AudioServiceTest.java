/*
 * Checks AudioService's playback rules. The service is created with a start intent, bound through
 * shadow bind mappings, and then sent further intents through onStartCommand. A receiver turns
 * each broadcast into a short string in heard, and takeHeard drains that list so each step asserts
 * only its own events. The media players are Robolectric's, whose prepare and completion callbacks
 * fire only as the main looper runs; send therefore idles after every intent, and finishTrack
 * advances the clock by one track length. hand must run before any play, and AudioCacheService is
 * bound to the very instance the test fills.
 */
package com.mivorio.dev378700.app452438;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Playback through AudioService, bound as a screen binds it and driven by the intents a screen
 * sends; its broadcasts are read by a receiver registered as the screens register theirs. The
 * players are Robolectric's, each track lasting 90 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Every data source reports this length, 90000 ms, to the shadow player, and finishTrack
     * advances the clock by the same amount to reach completion.
     */
    private static final int DURATION = 90000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The receiver fills this on the main looper, and takeHeard reads and clears it.
     */
    private final List<String> heard = new ArrayList<>();
    private AudioCacheService cache;
    private AudioService service;

    @Before
    public void bindAsAScreenDoes() {
        // MediaInfo(DURATION, 0) means 90000 ms long with no preparation delay for any source, so
        // prepare completes on the next idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        // Any bind to AudioCacheService returns this instance's binder, so cache and the service's
        // cache are the same object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cache.onBind(null));
        // The start intent carries player type 0. The same intent keys the bind mapping below, so
        // bindService has to be called with it.
        Intent start = new Intent("com.mivorio.dev378700.app452438.audio.action.START", null, app, AudioService.class)
                .putExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0);
        // Created with the start intent but never started here; playback begins only through
        // play().
        AudioService created = Robolectric.buildService(AudioService.class, start).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start,
                new ComponentName(app, AudioService.class), created.onBind(start));
        // The shadow resolves the mapping and posts onServiceConnected to the main looper, so
        // service stays null until the idle at the end of this method.
        app.bindService(start, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = (AudioService) ((ServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter("com.mivorio.dev378700.app452438.broadcast.STATE_CHANGED");
        filter.addAction("com.mivorio.dev378700.app452438.broadcast.NOW_PLAYING_TEXT_CHANGED");
        filter.addAction("com.mivorio.dev378700.app452438.broadcast.POSITION_CHANGED");
        filter.addAction("com.mivorio.dev378700.app452438.broadcast.TRACK_CHANGED");
        filter.addAction("com.mivorio.dev378700.app452438.broadcast.ERROR");
        // The filter adds CATEGORY_DEFAULT just as the screens' filters do.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Keeps the part after the last dot, so an action ending in .TRACK_CHANGED gives
                // TRACK_CHANGED.
                String event = action.substring(action.lastIndexOf('.') + 1);
                // STATE_CHANGED is replaced by the bare state name, so the expected lists read
                // Playing, Paused and so on. The other events append their extra, with -1 standing
                // for an absent position.
                if (event.equals("STATE_CHANGED")) {
                    event = intent.getStringExtra("com.mivorio.dev378700.app452438.extra.STATE");
                } else if (event.equals("POSITION_CHANGED")) {
                    event += " " + intent.getIntExtra("com.mivorio.dev378700.app452438.extra.SEEK_POSITION", -1);
                } else if (event.equals("NOW_PLAYING_TEXT_CHANGED")) {
                    event = "text " + intent.getStringExtra("com.mivorio.dev378700.app452438.extra.NOW_PLAYING_TEXT");
                } else if (event.equals("ERROR")) {
                    event += " " + intent.getStringExtra("com.mivorio.dev378700.app452438.extra.ERROR_MESSAGE");
                }
                heard.add(event);
            }
        }, filter);
        // Delivers the posted connection, so service is set before any test body runs.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the current track to its end.
     */
    private static void finishTrack() {
        // Moves the main looper's clock forward a full 90000 ms, firing the shadow player's
        // completion and anything the service posts within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
    }

    private static Playlist playlist(String[] files, String[] types) {
        // Titles run Track 0, Track 1 and so on, so the now-playing text identifies the index. The
        // third array is left all null.
        String[] titles = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            titles[i] = "Track " + i;
        }
        return new PlaylistExpander("AudioServiceTest/playlist", "Test")
                .setTracks(files, titles, new String[files.length], types).build();
    }

    private static Playlist tones() {
        return playlist(new String[] {"tone_440.ogg", "tone_660.ogg", "tone_880.ogg"},
                new String[] {"LOCAL", "LOCAL", "LOCAL"});
    }

    /**
     * Hands the service the playlist the way a screen does before playing.
     */
    private void hand(Playlist playlist) {
        service.setPlaylist(playlist);
        // Mirrors the order a screen uses: setPlaylist first, then reset.
        service.reset();
    }

    private void send(String action) {
        send(new Intent(action, null, app, service.getClass()));
    }

    private void send(Intent intent) {
        // Start id is always 1. The service runs on the test thread, and the idle lets the player
        // callbacks and the receiver catch up before assertions.
        service.onStartCommand(intent, 0, 1);
        idle();
    }

    private void play(int index) {
        // The play intent names the track by index and repeats the player type given at start.
        send(new Intent(service.getPlayAction(), null, app, service.getClass())
                .putExtra("com.mivorio.dev378700.app452438.extra.TRACK_INDEX", index)
                .putExtra("com.mivorio.dev378700.app452438.extra.PLAYER_TYPE", 0));
    }

    private List<String> takeHeard() {
        // Returns a copy and then clears, so the next assertion sees only later events.
        List<String> events = new ArrayList<>(heard);
        heard.clear();
        return events;
    }

    @Test
    public void playPauseSeekNextPreviousAndStopThroughIntents() {
        Playlist playlist = tones();
        hand(playlist);

        play(1);
        // Starting a track announces the change, then its title, then Preparing and Playing in
        // that order.
        assertEquals(asList("TRACK_CHANGED", "text Track 1", "Preparing", "Playing"), takeHeard());
        assertEquals(1, playlist.getCurrentIndex());
        // The duration is the shadow's 90000 ms.
        assertEquals(DURATION, service.getDuration());

        send(service.getPauseAction());
        assertEquals(asList("Paused"), takeHeard());
        // Playing the paused track again resumes it with only a state change and no TRACK_CHANGED.
        play(1);
        assertEquals(asList("Playing"), takeHeard());

        // seekTo is called directly rather than by intent, so an explicit idle is needed for its
        // broadcast.
        service.seekTo(83000);
        idle();
        assertEquals(asList("POSITION_CHANGED 83000"), takeHeard());
        // 83000 ms is 83 s, which is one minute and 23 seconds, so it formats as 1:23.
        assertEquals("1:23", TimeFormatter.format(service.getPosition()));

        send(service.getNextAction());
        assertEquals(asList("TRACK_CHANGED", "text Track 2", "Preparing", "Playing"), takeHeard());
        // From index 2, two previous steps land on index 0.
        send(service.getPrevAction());
        send(service.getPrevAction());
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals("Track 0", service.getNowPlayingText());

        // Discards the events of the two previous steps, so only the stop is asserted.
        takeHeard();
        send(service.getStopAction());
        assertEquals(asList("Stopped"), takeHeard());
        // Stopping clears the current track, and the playlist's state mirrors the stop.
        assertFalse(service.hasTrack());
        assertEquals(PlaybackState.Stopped, playlist.getPlayerState());
    }

    @Test
    public void trackEndStopsAfterTheLastWithoutRepeatWrapsUnderRepeatAllAndRepeatsOne() {
        Playlist playlist = tones();
        hand(playlist);
        play(2);
        takeHeard();
        // Without repeat, the end of the last track (index 2) only stops playback; no next track
        // starts.
        finishTrack();
        assertEquals(asList("Stopped"), takeHeard());

        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        play(2);
        takeHeard();
        // Under ALL_TRACKS the end of index 2 wraps to index 0.
        finishTrack();
        assertEquals(asList("TRACK_CHANGED", "text Track 0", "Preparing", "Playing"), takeHeard());

        service.setRepeatMode(RepeatMode.ONE_TRACK);
        // Under ONE_TRACK index 0 plays again, and this is still reported as a track change.
        finishTrack();
        assertEquals(asList("TRACK_CHANGED", "text Track 0", "Preparing", "Playing"), takeHeard());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void shuffleTakesNextTracksOutOfListOrder() {
        Playlist playlist = tones();
        hand(playlist);
        boolean outOfOrder = false;
        // Shuffle is random, so up to 50 runs are tried until index 2 follows index 0. Each run
        // also checks that the two next steps visit 1 and 2 in some order, since 1 + 2 = 3 is the
        // only possible sum for that pair.
        for (int run = 0; run < 50 && !outOfOrder; run++) {
            play(0);
            // As a screen turns shuffle on for the service's playlist.
            playlist.setPlayOrder(PlayOrder.SHUFFLE);
            // Shuffled after play(0); the assertion expects the two following steps to cover the
            // remaining tracks.
            playlist.shuffle();
            send(service.getNextAction());
            int second = playlist.getCurrentIndex();
            send(service.getNextAction());
            int third = playlist.getCurrentIndex();
            assertEquals(3, second + third);
            // Out of list order here means index 2 came straight after index 0.
            outOfOrder = second == 2;
        }
        assertTrue(outOfOrder);
    }

    @Test
    public void playIfPausedResumesOnlyThePausedTrack() {
        Playlist playlist = tones();
        hand(playlist);
        play(0);
        send(service.getPauseAction());
        Intent resume = new Intent("com.mivorio.dev378700.app452438.audio.action.PLAY_IF_PAUSED", null, app,
                AudioService.class);
        // An item other than the paused one leaves the service paused.
        send(resume.putExtra("com.mivorio.dev378700.app452438.extra.AUDIO_ITEM", playlist.getItem(1)));
        assertTrue(service.isPaused());
        // putExtra replaces the item on the reused intent, and the paused item itself resumes
        // playback.
        send(resume.putExtra("com.mivorio.dev378700.app452438.extra.AUDIO_ITEM", playlist.getItem(0)));
        assertTrue(service.isPlaying());
    }

    @Test
    public void fileByUrlPlaysTheCachedCopyWhenTheCacheHasOne() throws Exception {
        // Nothing listens on this port; the shadow player only records the data source it is
        // given.
        String url = "http://127.0.0.1:8700/files/clip_1.ogg";
        hand(playlist(new String[] {url, "http://127.0.0.1:8700/files/clip_2.ogg"}, new String[] {"REMOTE", "REMOTE"}));
        // A local copy is registered for the first URL only, directly in the bound cache instance.
        File copy = new File(app.getCacheDir(), "clip_1.ogg");
        copy.createNewFile();
        cache.setFilePath(url, copy.getPath());

        play(0);
        // The shadow of the inner MediaPlayer shows that the cached path, not the URL, was set as
        // the source.
        assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(service.player.player).getDataSource());
        play(1);
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8700/files/clip_2.ogg"),
                shadowOf(service.player.player).getDataSource());
        // The uncached second track plays from its URL, so the service counts as streaming.
        assertTrue(service.isStreaming());
    }

    @Test
    public void liveStreamPlaysWhenOnlineAndReportsOfflineOrMissingFilesAsErrors() throws Exception {
        // A one-element array, so the handler sees the status change between the two plays. The
        // second field of 1 marks the stream online, as LiveInfoTaskTest asserts.
        String[] status = {"1,1,5,32,4,128,Song"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The live status is read from /7.html at the stream server's root, not from the /live
        // path.
        server.createContext("/7.html", exchange -> {
            byte[] page = ("<html><body>" + status[0] + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        try {
            String stream = "http://127.0.0.1:" + server.getAddress().getPort() + "/live";
            hand(playlist(new String[] {stream, "missing.ogg"}, new String[] {"LIVE", "LOCAL"}));

            play(0);
            // streamTask is the background status check; waiting on it and then idling delivers
            // its result to the main thread.
            service.streamTask.get(20, TimeUnit.SECONDS);
            idle();
            // A live track reports Preparing twice before Playing.
            assertEquals(asList("TRACK_CHANGED", "text Track 0", "Preparing", "Preparing", "Playing"), takeHeard());

            // The second field is now 0, so the next check finds the stream offline.
            status[0] = "0,0,5,32,0,0,";
            send(service.getStopAction());
            play(0);
            service.streamTask.get(20, TimeUnit.SECONDS);
            idle();
            // An offline stream stops and reports an error instead of playing.
            assertEquals(asList("Stopped", "TRACK_CHANGED", "text Track 0", "Preparing", "Stopped",
                    "ERROR The stream is offline"), takeHeard());
        } finally {
            server.stop(0);
        }

        // The second track is local and names a file the app does not have, so playback stops with
        // an access error.
        play(1);
        assertEquals(asList("TRACK_CHANGED", "text Track 1", "Stopped", "ERROR Error accessing the audio file"),
                takeHeard());
    }
}
