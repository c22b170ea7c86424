package com.mivorio.dev378700.app452438;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the four screens' tests share: the tracks' server on localhost:8700 (the address in the
 * track arrays), the playback and cache services bound and started as the system would, and a
 * screen opened from the launcher's row as a user opens it.
 */
final class ScreenTestSupport {
    /** Each player's track length under Robolectric's MediaPlayer. */
    static final int DURATION = 90000;
    static final String STATUS_PAGE = "<html><body>2,1,5,100,3,128,Live Song</body></html>";

    final Application app = RuntimeEnvironment.getApplication();
    final CountDownLatch release = new CountDownLatch(1);
    final Map<Class<?>, ServiceController<? extends Service>> started = new HashMap<>();
    HttpServer server;
    AudioService audioService;
    AudioCacheService cacheService;
    String statusPage = STATUS_PAGE;
    int startId = 1;

    /**
     * Serves the feed, the files, the episodes and the live stream's status page, binds the two
     * services, and mounts external storage.
     */
    ScreenTestSupport() throws Exception {
        server = PlaylistExpanderTest.serve(new InetSocketAddress(InetAddress.getByName("localhost"), 8700), release);
        server.createContext("/files/", exchange -> send(exchange, "audio/ogg", clip()));
        server.createContext("/episodes/", exchange -> send(exchange, "audio/ogg", clip()));
        server.createContext("/7.html", exchange -> send(exchange, "text/html", statusPage.getBytes("UTF-8")));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        cacheService = (AudioCacheService) controller(AudioCacheService.class, new Intent(app, AudioCacheService.class)).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cacheService.onBind(null));
        Intent start = new Intent("com.mivorio.dev378700.app452438.audio.action.START", null, app, AudioService.class);
        audioService = (AudioService) controller(AudioService.class, start).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audioService.onBind(start));
    }

    void stop() {
        release.countDown();
        server.stop(0);
    }

    private byte[] clip() throws IOException {
        try (InputStream in = app.getAssets().open("audio/tone_440.ogg")) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private ServiceController<? extends Service> controller(Class<?> type, Intent intent) {
        ServiceController<? extends Service> c = started.get(type);
        if (c == null) {
            c = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
            started.put(type, c);
        }
        return c;
    }

    /**
     * Opens the screen of the launcher's row as a tap opens it, and lets it settle.
     */
    ActivityController<? extends Activity> open(int row) throws Exception {
        Activity launcher = StartTest.start();
        ListView list = launcher.findViewById(android.R.id.list);
        list.performItemClick(StartTest.row(list, row), row, row);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        settle();
        return screen;
    }

    /**
     * Hands each started service its intent, as the system would, and runs every looper until
     * nothing is left to do.
     */
    void settle() throws InterruptedException {
        for (int round = 0; round < 10; round++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.filterEquals(new Intent(app, AudioCacheService.class))) {
                    // Robolectric lists bindService intents with the started ones: this is
                    // AudioService binding the cache, not a start.
                    continue;
                }
                try {
                    controller(Class.forName(intent.getComponent().getClassName()), intent).withIntent(intent).startCommand(0, startId++);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    shadowOf(looper).idle();
                } catch (IllegalStateException quit) {
                    // a finished IntentService's looper
                }
            }
            Thread.sleep(20);
        }
    }

    /**
     * Settles until the condition holds, for five seconds at the most.
     */
    void settleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; tries < 25 && !condition.getAsBoolean(); tries++) {
            settle();
        }
    }
}
