/*
 * Runs LiveInfoTask against a loopback server whose /7.html page wraps one comma-separated status
 * line. Each test sets statusLine before the task runs. statusOf executes the task, waits for its
 * background work and then idles the main looper, so the callback can store its result in loaded.
 * The stream URL has a path, yet the page is served only at /7.html, so any parsed result shows
 * that the task went to the server root.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A live stream's status for the track info dialog: LiveInfoTask reads the SHOUTCAST status page
 * at the root of the stream's server, here a server on 127.0.0.1 started by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInfoTaskTest {
    private HttpServer server;
    /**
     * The handler thread reads this on each request, and each test sets it before starting the
     * task.
     */
    private String statusLine;
    private StreamMetadata loaded;

    @Before
    public void serveStatusPage() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/7.html", exchange -> {
            byte[] page = ("<HTML><meta http-equiv=\"Pragma\" content=\"no-cache\"></head><body>" + statusLine
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private StreamMetadata statusOf(String streamUrl) throws Exception {
        LiveInfoTask task = new LiveInfoTask(metadata -> loaded = metadata);
        task.execute(streamUrl);
        // get waits for the background work, but the listener runs in onPostExecute, which is
        // posted to the main looper, so the idle is needed before reading loaded.
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return loaded;
    }

    private String streamUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/live/stream.mp3";
    }

    @Test
    public void onlineStreamStatusIsReadFromTheServerRoot() throws Exception {
        // Fields in order are current listeners, status, peak, max, unique and bitrate, followed
        // by the title. The title may contain commas, since everything after the sixth comma is
        // kept.
        statusLine = "3,1,12,32,9,128,Mivorio - First Tone, Part 2";
        StreamMetadata metadata = statusOf(streamUrl());
        assertTrue(metadata.isOnline());
        assertEquals(1, metadata.getStatus());
        assertEquals(3, metadata.getCurrentListeners());
        assertEquals(12, metadata.getPeakListeners());
        assertEquals(32, metadata.getMaxListeners());
        assertEquals(9, metadata.getUniqueListeners());
        assertEquals(128, metadata.getBitrate());
        assertEquals("Mivorio - First Tone, Part 2", metadata.getSongTitle());
    }

    @Test
    public void offlineStreamIsReportedAsOfflineNotAsAnError() throws Exception {
        // Status 0 with an empty title is still a parsed result, distinct from the shared empty
        // instance.
        statusLine = "0,0,12,32,0,0,";
        StreamMetadata metadata = statusOf(streamUrl());
        assertNotSame(StreamMetadata.empty(), metadata);
        assertFalse(metadata.isOnline());
        assertEquals("", metadata.getSongTitle());
    }

    @Test
    public void unreachableStreamOrForeignPageGivesTheEmptyStatus() throws Exception {
        int port = server.getAddress().getPort();
        // With the server stopped the connection fails, and the task yields the shared empty
        // instance itself.
        server.stop(0);
        assertSame(StreamMetadata.empty(), statusOf("http://127.0.0.1:" + port + "/stream"));

        // Restarts the server on a new port, which streamUrl then reads.
        serveStatusPage();
        statusLine = "<p>Not a status line</p>";
        assertSame(StreamMetadata.empty(), statusOf(streamUrl()));
    }
}
