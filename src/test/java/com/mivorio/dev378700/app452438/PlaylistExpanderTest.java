package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Expanding a PODCAST track: its RSS feed, served here on 127.0.0.1, becomes its episodes; a feed
 * that cannot be read fails the build, and a cancel stops a feed that hangs.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistExpanderTest {
    /**
     * Three items. The middle one has no enclosure, and the tests expect only two episodes from
     * this feed. Episode 1 takes the channel's itunes:author and has a pubDate. Episode 2 has its
     * own author and no date. The enclosure URLs name localhost:8700, but these tests only compare
     * them as strings.
     */
    static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>"
            + "<title>Test Cast</title><itunes:author>Host</itunes:author>"
            + "<image><url>http://localhost:8700/logo.png</url><title>Logo</title></image>"
            + "<item><title>Episode 1</title><description>First</description>"
            + "<pubDate>Tue, 02 Jan 2024 10:00:00 GMT</pubDate>"
            + "<enclosure url=\"http://localhost:8700/episodes/1.ogg\" type=\"audio/ogg\" length=\"1\"/></item>"
            + "<item><title>Notes only</title></item>"
            + "<item><title>Episode 2</title><itunes:author>Guest</itunes:author>"
            + "<enclosure url=\"http://localhost:8700/episodes/2.ogg\" type=\"audio/ogg\" length=\"1\"/></item>"
            + "</channel></rss>";

    private HttpServer server;
    private String base;
    /**
     * Shared with every handler made by hang(); stopServer counts it down so a waiting handler
     * thread returns instead of sitting out its ten-second wait.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    /**
     * Serves FEED at /podcast.xml, and at /hanging.xml a feed that never answers until release.
     */
    static HttpServer serve(InetSocketAddress address, CountDownLatch release) throws Exception {
        // A backlog of 0 asks for the system's default queue length.
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/podcast.xml", exchange -> {
            byte[] body = FEED.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // This context gets its own entered latch, which nothing here waits on.
        // PlaylistManagerTest passes a latch it does wait on.
        server.createContext("/hanging.xml", hang(release, new CountDownLatch(1)));
        // A hanging request must not hold up the next one
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            // Daemon threads cannot keep the JVM running if a handler is still waiting when the
            // tests end.
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    /**
     * Answers nothing until release; entered counts down when a request arrives.
     */
    static HttpHandler hang(CountDownLatch release, CountDownLatch entered) {
        return exchange -> {
            entered.countDown();
            try {
                // The wait is bounded, so a handler still returns if release is never counted
                // down. Whether the wait timed out is ignored.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // server stopping
            }
            // The exchange ends without any response headers, so the client never receives a valid
            // answer.
            exchange.close();
        };
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. base is then built from the port actually
        // bound.
        server = serve(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), release);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // Release comes before stop so that handlers blocked in hang() return. stop(0) does not
        // wait for exchanges to finish.
        release.countDown();
        server.stop(0);
    }

    /**
     * The four arrays run in parallel: files, titles, descriptions and types, one entry per track.
     */
    private PlaylistExpander expander(String feedUrl) {
        return new PlaylistExpander("Test/playlist", "Test").setTracks(
                new String[] {"tone_440.ogg", feedUrl},
                new String[] {"Tone", "Feed"},
                new String[] {"A tone", "A feed"},
                new String[] {"LOCAL", "PODCAST"});
    }

    @Test
    public void aPodcastTrackBecomesTheEpisodesOfItsFeed() {
        Playlist p = expander(base + "podcast.xml").build();
        // 3 = the local tone plus the two items that carry an enclosure.
        assertEquals(3, p.size());
        assertTrue(p.getItem(0).isLocal());
        AudioItem first = p.getItem(1);
        AudioItem second = p.getItem(2);
        assertEquals("Episode 1", first.getTitle());
        assertEquals("http://localhost:8700/episodes/1.ogg", first.getUrl());
        assertEquals("First", first.getDescription());
        assertEquals("Host", first.getArtist());
        assertEquals("Test Cast", first.getAlbum());
        // The year comes from the pubDate "Tue, 02 Jan 2024 ..." of Episode 1.
        assertEquals("2024", first.getYear());
        assertTrue(first.isDownloadable());
        // The item's own itunes:author replaces the channel's "Host". With no pubDate, the year is
        // empty.
        assertEquals("Guest", second.getArtist());
        assertEquals("", second.getYear());
    }

    @Test
    public void aFeedThatCannotBeReadFailsTheBuild() {
        // No context is registered for missing.xml, so the server answers 404.
        PlaylistExpander expander = expander(base + "missing.xml");
        assertNull(expander.build());
        assertTrue(!expander.isCancelled() && !expander.isRunning());
    }

    /**
     * The timeout fails the test if the cancel does not stop the build. Without a cancel, the
     * handler would hold the request for up to ten seconds.
     */
    @Test(timeout = 5000)
    public void cancelFromAnotherThreadStopsAHangingFeed() throws Exception {
        final PlaylistExpander expander = expander(base + "hanging.xml");
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            // Runs about 300 ms in, while build() on the test thread is blocked reading
            // hanging.xml.
            expander.cancel();
        }).start();
        assertNull(expander.build());
        assertTrue(expander.isCancelled());
    }
}
