/*
 * Drives AudioCacheService against a loopback HTTP server, from the cache action to the final
 * state. Each test issues a start intent or a direct call. It then replays the child service the
 * cache service asked the shadow application to start (FileDownloader, AudioCacheSaver or
 * AudioCacheLoader) with that service's parceled intent, and finally polls the recorded broadcasts
 * and the entry's state. The server serves three paths: a 20000-byte audio body, an HTML page
 * named as an .mp3, and a body that stalls after 1000 bytes until the release latch opens. runNext
 * must follow the action that queued a service, because it consumes the next started service and
 * checks its class.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The audio cache through AudioCacheService's own actions: the services it starts are run with the
 * intents it started them with, and their broadcasts reach its receivers through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * setUp fills this with i cast to byte, so the content repeats every 256 bytes. Comparing the
     * downloaded file byte for byte therefore catches truncation or reordering that a length check
     * would miss.
     */
    private static final byte[] AUDIO = new byte[20000];

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Holds the /slow.mp3 handler between its first 1000 bytes and the rest. The cancel test opens
     * it only after the cancel has been handled, and tearDown opens it again so that a blocked
     * handler thread is released before the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    private HttpServer server;

    /**
     * Loopback URL prefix carrying the port the system picked at bind time; every test URI is
     * built on it.
     */
    private String base;

    /**
     * Accept header of the last /track.ogg request. It is volatile because the server's handler
     * thread writes it and the test thread reads it.
     */
    private volatile String accept;

    /**
     * Only onCreate has run on this instance; start intents reach it through the start helper,
     * which calls onStartCommand by hand.
     */
    private AudioCacheService service;

    @Before
    public void setUp() throws Exception {
        // download() refuses to queue anything unless storage reads as writable (see
        // nothingIsDownloadedWithoutWritableStorage), so each test begins from the mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 0; i < AUDIO.length; i++) {
            AUDIO[i] = (byte) i;
        }
        // Port 0 lets the OS choose a free port, and a backlog of 0 selects the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track.ogg", exchange -> {
            accept = exchange.getRequestHeaders().getFirst("Accept");
            exchange.getResponseHeaders().set("Content-Type", "audio/ogg");
            // A fixed length equal to the body, so the client receives a complete 20000-byte
            // response with an audio content type.
            exchange.sendResponseHeaders(200, AUDIO.length);
            exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        server.createContext("/login.mp3", exchange -> {
            // An HTML content type under an .mp3 name, so the service has to refuse the answer by
            // its content type rather than by its extension.
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // A length of 0 selects chunked transfer, so the body size is never announced.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Please log in</html>".getBytes("UTF-8"));
            exchange.close();
        });
        // Sends a first part, then the rest once the test lets it.
        server.createContext("/slow.mp3", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // Chunked as well, so the client cannot know the total size and keeps reading after
            // the first part.
            exchange.sendResponseHeaders(200, 0);
            OutputStream body = exchange.getResponseBody();
            body.write(AUDIO, 0, 1000);
            // The flush pushes the first 1000 bytes out, so the downloader can report DOWNLOADING
            // while the rest is still held back.
            body.flush();
            try {
                // The wait returns after at most 5 seconds even if nothing counts down. The write
                // that follows fails if the client has closed the connection, and the catch
                // absorbs that failure.
                release.await(5, TimeUnit.SECONDS);
                body.write(AUDIO, 1000, AUDIO.length - 1000);
            } catch (Exception e) {
                // the client has gone
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The service is created fresh for every test, so no cache entries carry over between
        // tests.
        service = Robolectric.buildService(AudioCacheService.class).create().get();
    }

    @After
    public void tearDown() {
        // Opens the latch in case a test left /slow.mp3 blocked, so stop(0) does not leave a
        // handler thread waiting.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void downloadActionFetchesTheFileIntoTheCache() throws Exception {
        String uri = base + "/track.ogg";
        // Queues through the ACTION_START_DOWNLOAD intent rather than download(), and the autoplay
        // flag must come back on the DOWNLOADED broadcast.
        start(service, new Intent(AudioCacheService.ACTION_START_DOWNLOAD)
                .putExtra(AudioCacheService.EXTRA_FROM_URI, uri)
                .putExtra(AudioCacheService.EXTRA_AUTOPLAY, true));
        // The entry reads QUEUED as soon as the intent is handled, before any downloader has run.
        assertEquals(CacheState.QUEUED, service.getStatus(uri));
        // The transfer happens only when the started FileDownloader is run here; the test then
        // waits for the broadcast that follows.
        runNext(FileDownloader.class);

        Intent downloaded = await(AudioCacheService.BROADCAST_DOWNLOADED);
        String path = service.getPath(uri);
        assertEquals(path, downloaded.getStringExtra(AudioCacheService.EXTRA_TO_PATH));
        assertTrue(downloaded.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false));
        // The final path lies under the cache folder and holds exactly the bytes that were served.
        assertTrue(path.startsWith(service.getCacheFolder()));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(path).toPath()));
        assertEquals("audio/*", accept);
        assertTrue(service.isCached(uri));
        assertEquals(CacheState.DOWNLOADED, service.getItem(uri).getState());
        // A status-change broadcast carrying DOWNLOADED must also be among those sent; the status
        // filter skips any other status-change broadcasts.
        assertEquals(CacheState.DOWNLOADED.name(),
                await(AudioCacheService.BROADCAST_CACHE_STATUS_CHANGE, CacheState.DOWNLOADED.name())
                        .getStringExtra(AudioCacheService.EXTRA_STATUS));

        // Asked again, the file in the cache is announced and nothing is fetched.
        assertTrue(service.download(uri, false, false));
        await(AudioCacheService.BROADCAST_ALREADY_IN_CACHE);
        // The first FileDownloader start was consumed by runNext, so null here means the repeated
        // request started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void htmlAnswerIsAnError() throws Exception {
        String uri = base + "/login.mp3";
        assertTrue(service.download(uri, false, false));
        // The HTML answer is fetched by the downloader like any other file, and the refusal comes
        // only after its response arrives.
        runNext(FileDownloader.class);

        Intent error = await(AudioCacheService.BROADCAST_ERROR);
        // The error extra names the content type that was refused.
        assertTrue(error.getStringExtra(AudioCacheService.EXTRA_FILE).contains("text/html"));
        assertEquals(CacheState.ERROR, service.getStatus(uri));
        assertFalse(service.isCached(uri));
        // Neither the final file nor the temporary one is left behind after the refusal.
        assertFalse(new File(service.getPath(uri)).exists());
        assertFalse(new File(service.getTempPath(uri)).exists());
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        String uri = base + "/slow.mp3";
        service.download(uri, false, false);
        // The controller is kept so the same FileDownloader instance can later receive the cancel
        // intent.
        ServiceController<FileDownloader> downloader = runNext(FileDownloader.class);
        // The first 1000 bytes have arrived and the handler is now blocked on the latch, so the
        // download is mid-transfer.
        await(AudioCacheService.BROADCAST_DOWNLOADING);
        assertEquals(CacheState.DOWNLOADING, service.getStatus(uri));

        service.cancelDownload(uri);
        // cancelDownload starts FileDownloader again. That start is delivered to the running
        // instance with start id 2, the way the system routes a second start to a live service.
        downloader.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // The rest of the body is released only after the cancel has been handled, so the read
        // resumes with the cancel already recorded.
        release.countDown();

        // Cancellation settles asynchronously, so the state is polled rather than checked once.
        awaitStatus(uri, CacheState.CANCELLED);
        assertFalse(service.isCached(uri));
        assertFalse(new File(service.getPath(uri)).exists());
        assertFalse(new File(service.getTempPath(uri)).exists());
    }

    @Test
    public void savedCacheMapLoadsBackWithTheSameItems() throws Exception {
        String first = base + "/one.ogg";
        String second = base + "/two.ogg";
        // The first entry gets a path, the cached flag, progress 4200 and READY. The second gets
        // only an ERROR status with no path, so the round trip covers both a cached and an
        // uncached entry.
        service.setFilePath(first, service.createPath(first));
        service.setFlag(first, true);
        service.setProgressStatus(first, 4200, CacheState.READY);
        service.setStatus(second, CacheState.ERROR);
        start(service, new Intent(AudioCacheService.ACTION_SAVE_CACHE)
                .putExtra(AudioCacheService.EXTRA_FILENAME, "test_cache.dat"));
        // The saver runs from a parceled copy of its intent, so the cache map must survive Parcel
        // serialisation.
        runNext(AudioCacheSaver.class);
        assertEquals("test_cache.dat", await(AudioCacheService.BROADCAST_CACHE_SAVED)
                .getStringExtra(AudioCacheService.EXTRA_FILENAME));

        // A new service, as after a restart, loads the file.
        AudioCacheService restarted = Robolectric.buildService(AudioCacheService.class).create().get();
        // This fresh instance shares no memory with service; the saved file is the only link
        // between them.
        start(restarted, new Intent(AudioCacheService.ACTION_LOAD_CACHE)
                .putExtra(AudioCacheService.EXTRA_FILENAME, "test_cache.dat"));
        runNext(AudioCacheLoader.class);
        await(AudioCacheService.BROADCAST_CACHE_LOADED);

        assertEquals(service.getPath(first), restarted.getPath(first));
        // A stored path and flag load back as cached. An entry holding only a status is kept but
        // not cached, and an entry that was never added stays absent.
        assertTrue(restarted.isCached(first));
        assertEquals(4200, restarted.getItem(first).b);
        assertEquals(CacheState.READY, restarted.getStatus(first));
        assertTrue(restarted.contains(second));
        assertFalse(restarted.isCached(second));
        assertEquals(CacheState.ERROR, restarted.getStatus(second));
        assertFalse(restarted.contains(base + "/three.ogg"));
    }

    @Test
    public void deleteRemovesTheCachedFile() throws Exception {
        String uri = base + "/track.ogg";
        // The parent directory is made here before writing, since this file is written directly
        // rather than by a download.
        File file = new File(service.createPath(uri));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(AUDIO);
        }
        // Sets the entry up as a finished download by hand: the path, the cached flag and
        // DOWNLOADED.
        service.setFilePath(uri, file.getPath());
        service.setFlag(uri, true);
        service.setStatus(uri, CacheState.DOWNLOADED);

        assertTrue(service.deleteCachedFile(uri));
        Intent deleted = await(AudioCacheService.BROADCAST_DELETED);
        assertEquals(uri, deleted.getStringExtra(AudioCacheService.EXTRA_FROM_URI));
        assertEquals(file.getPath(), deleted.getStringExtra(AudioCacheService.EXTRA_TO_PATH));
        assertFalse(file.exists());
        assertFalse(service.isCached(uri));
        // Deleting moves the entry back to READY instead of removing it.
        assertEquals(CacheState.READY, service.getStatus(uri));
    }

    @Test
    public void nothingIsDownloadedWithoutWritableStorage() {
        // Read-only storage counts as unwritable, so download() returns false and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(service.download(base + "/track.ogg", false, false));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Calls onStartCommand directly with flags 0 and start id 1, so the intent is handled
     * synchronously on the test thread.
     */
    private static void start(final AudioCacheService service, final Intent intent) {
        service.onStartCommand(intent, 0, 1);
    }

    /**
     * Runs the service AudioCacheService started last with the intent it was started with, passed
     * through a parcel as the system passes it (the saver gets the cache map that way).
     */
    private <T extends Service> ServiceController<T> runNext(final Class<T> type) {
        // Takes the oldest service start not yet consumed, and fails the test unless that start
        // targets the expected class.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // A write and re-read through a Parcel rebuilds the extras as new objects, as the system
        // hands them over, instead of sharing them with the service that built them.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Extras holding app classes are unparceled with this loader when they are first read.
        intent.setExtrasClassLoader(type.getClassLoader());
        // Create, then start with start id 1. The child's work may run on other threads, so
        // callers wait for its broadcasts afterwards.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /**
     * Waits (at most 5 s) for the entry's state, delivering the broadcasts sent so far.
     */
    private void awaitStatus(final String uri, final CacheState state) throws InterruptedException {
        // 500 tries with a 10 ms sleep each give the 5-second bound. The loop exits early once the
        // state matches, and the assertion reports the last state seen.
        for (int tries = 0; tries < 500 && service.getStatus(uri) != state; tries++) {
            Thread.sleep(10);
            // Idling delivers the pending broadcasts, which is how the service's receivers update
            // the entry.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(state, service.getStatus(uri));
    }

    private Intent await(final String action) throws InterruptedException {
        return await(action, null);
    }

    /**
     * Waits (at most 5 s) for a broadcast, delivering the broadcasts sent so far to their receivers.
     */
    private Intent await(final String action, final String status) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The list is copied because worker threads may add broadcasts while it is iterated.
            // It holds every broadcast sent since the test began, so a match can be an earlier one
            // with the same action.
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (action.equals(intent.getAction())
                        && (status == null || status.equals(intent.getStringExtra(AudioCacheService.EXTRA_STATUS)))) {
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        // fail throws; the return after it only satisfies the method's signature.
        fail("no broadcast " + action);
        return null;
    }
}
