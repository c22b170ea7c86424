/*
 * Runs each of the four screens' playlist manager classes, found by name from the screen, through
 * reflection. Manager deletes the screen's saved file and clears recorded broadcasts when it is
 * made, so each screen starts clean. handle() calls onHandleIntent on the calling thread.
 * current() and setCompact() reach the static current playlist. broadcasts() turns the recorded
 * broadcasts into short words and clears them. The server binds the fixed port 8700 with
 * PlaylistExpanderTest.serve. Each test hands over a compact playlist with setCompact before the
 * EXPAND, SAVE or LOAD intents that rely on it.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives each screen's playlist manager with the intents its screen sends (EXPAND after handing
 * over the compact playlist, LOAD with a maximum age, SAVE, CANCEL) and reads back the playlist,
 * the saved file and the broadcasts. The screens' podcast track is served on localhost:8700, the
 * address in their track arrays.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private static final String PKG = "com.mivorio.dev378700.app452438.";
    /**
     * Every extra name starts with this prefix, followed by the extra's own name.
     */
    private static final String EXTRA = PKG + "PlaylistManager.extra.";
    private static final String[] SCREENS = {"Audio58717", "Audio58720", "Audio58722", "Audio58740"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The fixed port 8700 is needed because the screens' track arrays hold that address.
        // Nothing else may use the port while a test runs.
        server = PlaylistExpanderTest.serve(new InetSocketAddress(InetAddress.getByName("localhost"), 8700), release);
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    /**
     * One screen's manager, its intents and what it broadcast.
     */
    private final class Manager {
        final String screen;
        final String file;
        final Class<?> type;
        final IntentService service;

        Manager(String screen) throws Exception {
            this.screen = screen;
            this.file = screen + "_playlist.json";
            type = Class.forName(PKG + screen + "_PlaylistManager");
            // Only create() is run. Intents then go straight to onHandleIntent through handle(),
            // not through the service's own worker.
            service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class)).create().get();
            // Clears what an earlier test or screen left behind, so the saved file and the
            // broadcast list reflect only this screen's intents.
            app.deleteFile(file);
            shadowOf(app).clearBroadcastIntents();
        }

        Intent intent(String action) {
            return new Intent(PKG + screen + ".PlaylistManager.action." + action)
                    .putExtra(EXTRA + "FILENAME", file);
        }

        Intent expand() {
            // Passes the resource ids of the screen's four track arrays. SAVE_AFTER_EXPANDING
            // makes an EXPAND also save, which is why PLAYLIST_SAVED follows PLAYLIST_EXPANDED.
            return intent("EXPAND").putExtra(EXTRA + "FILES_RES_ID", array("files"))
                    .putExtra(EXTRA + "TITLES_RES_ID", array("titles"))
                    .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", array("descriptions"))
                    .putExtra(EXTRA + "TRACK_TYPES_RES_ID", array("types"))
                    .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
        }

        Intent load(long maxAgeMillis) {
            return intent("LOAD").putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAgeMillis);
        }

        int array(String name) {
            // The array names follow screen + "_track_" + name, for example
            // Audio58720_track_types. getIdentifier returns 0 when no such resource exists.
            return app.getResources().getIdentifier(screen + "_track_" + name, "array", app.getPackageName());
        }

        void handle(Intent intent) throws Exception {
            Method m = type.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            // onHandleIntent is protected, so setAccessible is needed. It runs on the caller's
            // thread, which lets a worker thread block inside it.
            m.invoke(service, intent);
        }

        Playlist current() throws Exception {
            Method m = type.getDeclaredMethod("getCurrentPlaylist");
            m.setAccessible(true);
            // invoke(null) works only because getCurrentPlaylist is static.
            return (Playlist) m.invoke(null);
        }

        /**
         * Hands over the compact playlist the way the screen builds it.
         */
        Playlist setCompact() throws Exception {
            // For "Audio58717", substring(5) is "58717", so the key is
            // "Audio58717/playlist_452438_378700_58717".
            Playlist compact = new PlaylistExpander(app).setKey(screen + "/playlist_452438_378700_" + screen.substring(5))
                    .setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(PlayOrder.SEQUENTIAL)
                    .setRepeatMode(RepeatMode.ALL_TRACKS).setOwner(PKG + screen).build();
            Method m = type.getDeclaredMethod("setCurrentPlaylist", Playlist.class);
            m.setAccessible(true);
            m.invoke(null, compact);
            return compact;
        }

        /**
         * Each broadcast as its action's last word, with its STATUS extra if it has one.
         */
        List<String> broadcasts() {
            List<String> found = new ArrayList<String>();
            String prefix = PKG + screen + ".PlaylistManager.broadcast.";
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                String status = i.getStringExtra(EXTRA + "STATUS");
                // For example, an action ending in PLAYLIST_NOT_LOADED with STATUS STALE becomes
                // "PLAYLIST_NOT_LOADED STALE".
                found.add(i.getAction().substring(prefix.length()) + (status != null ? " " + status : ""));
            }
            shadowOf(app).clearBroadcastIntents();
            return found;
        }
    }

    private static List<String> urls(Playlist p) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < p.size(); i++) {
            urls.add(p.getItem(i).getUrl());
        }
        return urls;
    }

    @Test
    public void eachManagerExpandsTheTracksSavesThemAndLoadsThemBack() throws Exception {
        for (String screen : SCREENS) {
            Manager m = new Manager(screen);
            assertTrue(Playlist.isExpandable(app, m.array("types"), m.array("files")));
            m.setCompact();
            // Taken before the EXPAND so the saved timestamp can be checked to fall between this
            // moment and the end.
            long before = System.currentTimeMillis();
            m.handle(m.expand());
            Playlist expanded = m.current();
            // 86400000 ms is one day, so the file just saved is well within the age limit.
            m.handle(m.load(86400000L));
            Playlist loaded = m.current();
            System.out.println(screen + ": " + urls(loaded));

            assertEquals(screen, Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "PLAYLIST_LOADED"), m.broadcasts());
            // LOAD builds a new object from the file, yet it must still count as the same
            // playlist.
            assertNotSame(expanded, loaded);
            assertTrue(loaded.isSamePlaylist(expanded));
            // Six tracks, the podcast feed replaced by its two episodes
            assertEquals(8, loaded.size());
            assertEquals(urls(expanded), urls(loaded));
            // Index 7 is the last entry, the feed's second episode, and keeps the channel title as
            // its album.
            assertEquals("http://localhost:8700/episodes/2.ogg", loaded.getItem(7).getUrl());
            assertEquals("Test Cast", loaded.getItem(7).getAlbum());
            assertTrue(loaded.getItem(5).getSource().isLive());
            assertEquals(RepeatMode.ALL_TRACKS, loaded.getRepeatMode());
            assertEquals(PKG + screen, loaded.getOwner());
            // Reads the saved JSON straight from the app's files directory. Its "timestamp" is in
            // milliseconds.
            long saved = new JSONObject(new String(Files.readAllBytes(new File(app.getFilesDir(), m.file).toPath()),
                    StandardCharsets.UTF_8)).getLong("timestamp");
            assertTrue(saved >= before && saved <= System.currentTimeMillis());
        }
    }

    @Test
    public void loadGivesNotFoundForNoFileStaleForAnOldOneAndIgnoresAgeAtZero() throws Exception {
        for (String screen : SCREENS) {
            Manager m = new Manager(screen);
            // No file exists yet, so this LOAD gives NOT_FOUND.
            m.handle(m.load(86400000L));
            Playlist compact = m.setCompact();
            m.handle(m.intent("SAVE"));
            // Back-date the saved file by 25 hours
            File file = new File(app.getFilesDir(), m.file);
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // 25 * 3600 * 1000 = 90000000 ms, older than the one-day limit of 86400000 ms.
            json.put("timestamp", System.currentTimeMillis() - 25 * 3600 * 1000L);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            m.handle(m.load(86400000L));
            // A stale file leaves the current playlist as the same object.
            assertSame(compact, m.current());
            // A maximum age of 0 turns the age check off, so the back-dated file loads.
            m.handle(m.load(0L));

            assertEquals(screen, Arrays.asList("PLAYLIST_NOT_LOADED NOT_FOUND", "PLAYLIST_SAVED",
                    "PLAYLIST_NOT_LOADED STALE", "PLAYLIST_LOADED"), m.broadcasts());
            assertTrue(m.current().isSamePlaylist(compact));
        }
    }

    @Test
    public void cancelDuringAnExpandStopsItAndSavesNothing() throws Exception {
        // Counts down once per screen, when that screen's EXPAND reaches the held feed.
        CountDownLatch entered = new CountDownLatch(SCREENS.length);
        server.removeContext("/podcast.xml");
        // Replaces the feed with a handler that holds each request until release, so every EXPAND
        // blocks while reading the feed.
        server.createContext("/podcast.xml", PlaylistExpanderTest.hang(release, entered));
        for (String screen : SCREENS) {
            Manager m = new Manager(screen);
            Playlist compact = m.setCompact();
            // The count before starting lets the loop below wait for this screen's own request,
            // not an earlier one.
            long waiting = entered.getCount();
            Thread worker = new Thread(() -> {
                try {
                    m.handle(m.expand());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            worker.start();
            // The manager is reading the feed
            while (entered.getCount() == waiting) {
                Thread.sleep(10);
            }
            // The cancel arrives through onStartCommand, on this thread, while the worker is still
            // inside onHandleIntent.
            m.service.onStartCommand(m.intent("CANCEL"), 0, 1);
            // The join is bounded so a manager that ignores the cancel fails the isAlive check
            // instead of hanging the test.
            worker.join(5000);

            assertFalse(worker.isAlive());
            assertEquals(screen, Arrays.asList("ERROR CANCELLED_EXPANDING"), m.broadcasts());
            assertSame(compact, m.current());
            assertFalse(new File(app.getFilesDir(), m.file).exists());
        }
    }

    @Test
    public void aCancelBeforeAnExpandIsReportedOnce() throws Exception {
        for (String screen : SCREENS) {
            Manager m = new Manager(screen);
            m.setCompact();
            // The cancel comes before any EXPAND. The expand that follows must still report the
            // cancel, and only once.
            m.service.onStartCommand(m.intent("CANCEL"), 0, 1);
            m.handle(m.expand());

            assertEquals(screen, Arrays.asList("ERROR CANCELLED_EXPANDING"), m.broadcasts());
        }
    }

    @Test
    public void anUnreadableFeedEndsTheExpandInAnError() throws Exception {
        // With the context removed, the feed answers 404. The test expects an error broadcast and
        // no saved file.
        server.removeContext("/podcast.xml");
        Manager m = new Manager("Audio58722");
        m.setCompact();
        m.handle(m.expand());

        assertEquals(Arrays.asList("ERROR ERROR_EXPANDING"), m.broadcasts());
        assertFalse(new File(app.getFilesDir(), m.file).exists());
    }
}
