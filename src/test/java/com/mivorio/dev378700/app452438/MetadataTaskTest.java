/*
 * Exercises MetadataTask and MetadataTask2 with Robolectric's metadata retriever, which returns
 * only the tags registered for an exact data source. Each test therefore registers tags for the
 * same DataSource the task will set, either the asset descriptor or the URL with empty headers. A
 * loopback server serves the bundled clip at its asset path, giving MetadataTask2 a real URL.
 * await waits on the task and idles the main looper, so onPostExecute hands the TrackInfo to the
 * listener, which stores it in loaded.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The track info dialog's tags: a bundled clip read through its asset descriptor (MetadataTask)
 * and a file read by URL (MetadataTask2). Robolectric's retriever does not decode audio: the test
 * registers the clip's tags for the data source the task sets, and the task's own code runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MetadataTaskTest {
    private HttpServer server;
    /**
     * The listener writes this on the main looper. It is reset to null before a second task, so a
     * stale result cannot pass that second check.
     */
    private TrackInfo loaded;

    @Before
    public void serveClip() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/audio/tone_440.ogg", exchange -> {
            byte[] clip;
            // Reads the clip from the app's assets on each request, so the served bytes equal the
            // bundled file.
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("audio/tone_440.ogg")) {
                clip = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(clip);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Registers the tags tone_440.ogg holds; artist is left out when only the album artist is set. */
    private static void registerClipTags(DataSource source, boolean albumArtistOnly) {
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "First Tone");
        // Only one of ARTIST and ALBUMARTIST is set, so the URL test shows the fallback to the
        // album artist.
        ShadowMediaMetadataRetriever.addMetadata(source, albumArtistOnly ? MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST
                : MediaMetadataRetriever.METADATA_KEY_ARTIST, "Mivorio");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Test Tones");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2012");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_GENRE, "Test");
    }

    /** Waits for the background run, then lets onPostExecute reach the listener. */
    private TrackInfo await(AsyncTask<?, ?, ?> task) throws Exception {
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return loaded;
    }

    private String clipUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/audio/tone_440.ogg";
    }

    @Test
    public void bundledClipTagsReachTheListener() throws Exception {
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("audio/tone_440.ogg");
        // The key must match what the task sets: the descriptor together with its start offset and
        // length within the packed asset file.
        registerClipTags(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), false);
        MetadataTask task = new MetadataTask(info -> loaded = info);
        task.execute(afd);
        TrackInfo info = await(task);
        assertEquals("Mivorio", info.getArtist());
        assertEquals("Test Tones", info.getAlbum());
        assertEquals("2012", info.getYear());
    }

    @Test
    public void fileByUrlTakesTheAlbumArtistWhenNoArtistIsSet() throws Exception {
        // URL sources are keyed with their headers, and an empty map matches a task that sets the
        // URL without headers.
        registerClipTags(DataSource.toDataSource(clipUrl(), Collections.<String, String>emptyMap()), true);
        MetadataTask2 task = new MetadataTask2(info -> loaded = info);
        // A single String, as Audio58720 and Audio58722 pass the item's URL.
        task.execute(clipUrl());
        TrackInfo info = await(task);
        assertEquals("Mivorio", info.getArtist());
        assertEquals("Test Tones", info.getAlbum());
        assertEquals("2012", info.getYear());
    }

    @Test
    public void unreadableFileOrEmptyUrlGivesTheEmptyInfo() throws Exception {
        // A registered exception makes the shadow retriever throw for this source, and the task
        // has to turn that into the empty info.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(clipUrl(), Collections.<String, String>emptyMap()),
                new IllegalArgumentException("not audio"));
        MetadataTask2 task = new MetadataTask2(info -> loaded = info);
        task.execute(clipUrl());
        // assertSame requires the shared empty instance, not a freshly built empty object.
        assertSame(TrackInfo.empty(), await(task));

        loaded = null;
        // A new task is needed because an AsyncTask can be executed only once.
        task = new MetadataTask2(info -> loaded = info);
        // An empty URL yields the same shared empty instance.
        task.execute("");
        assertSame(TrackInfo.empty(), await(task));
    }
}
