/*
 * Each start command becomes a task on one worker thread, so requests and cancels are handled in
 * the order they arrive, and each task ends with stopSelf for its own startId, so the service
 * stops only after its latest command has run. A download is checked in turn against the cancel
 * set, an existing target, the HTTP status and the MIME type; copy then streams the body into a
 * temporary file, which is renamed onto TO_PATH only when complete. The main thread fills the
 * cancelled set and the worker drains it.
 */
package com.mivorio.dev378700.app452438;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads FROM_URI over HTTP to TO_PATH, one request at a time on a worker thread, and reports
 * each by broadcast: DOWNLOADING when it starts, then DOWNLOADED, CANCELLED or ERROR (with
 * ERROR_MESSAGE). An answer whose MIME type is in UNACCEPTABLE_MIME_TYPES is refused. The CANCEL
 * action is acted on in onStartCommand, so it stops a running download at its next block and a
 * queued one before it starts.
 */
public class FileDownloader extends Service {
    static final String ACTION_CANCEL = "com.mivorio.dev378700.app452438.FileDownloader.action.CANCEL";

    static final String BROADCAST_DOWNLOADING = "com.mivorio.dev378700.app452438.FileDownloader.broadcast.DOWNLOADING";

    static final String BROADCAST_DOWNLOADED = "com.mivorio.dev378700.app452438.FileDownloader.broadcast.DOWNLOADED";

    static final String BROADCAST_CANCELLED = "com.mivorio.dev378700.app452438.FileDownloader.broadcast.CANCELLED";

    static final String BROADCAST_ERROR = "com.mivorio.dev378700.app452438.FileDownloader.broadcast.ERROR";

    static final String EXTRA_ACCEPT_HEADER = "com.mivorio.dev378700.app452438.extra.ACCEPT_HEADER";

    static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev378700.app452438.extra.UNACCEPTABLE_MIME_TYPES";

    /** Added to TO_PATH for the file being written; AudioCacheMap.getTempPath names the same file. */
    static final String TEMP_SUFFIX = ".part";

    /**
     * Applies to the connect and to every read, so a server that stalls for 30 seconds ends the
     * download with an IOException and an ERROR broadcast.
     */
    private static final int TIMEOUT_MS = 30000;

    /** One thread, so requests run in the order they came, and each ends with its stopSelf. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** URIs whose download is to stop; a new request for a URI clears it. */
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
        if (ACTION_CANCEL.equals(intent.getAction())) {
            // Marked at once on the main thread, not on the worker, so a download that is already
            // running sees the mark at its next block instead of after it finishes.
            cancelled.add(fromUri);
            // A cancel still queues a task whose only job is stopSelf with its startId, which
            // keeps the service alive until every earlier command has run.
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    stopSelf(startId);
                }
            });
        } else {
            // Clearing here means an earlier cancel no longer applies: a cancel followed by a
            // retry of the same URI downloads. It also drops a cancel still waiting for an earlier
            // queued request for that URI.
            cancelled.remove(fromUri);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    download(intent);
                    stopSelf(startId);
                }
            });
        }
        // Not sticky: if the process is killed, the system does not restart the service, so queued
        // downloads are lost without any broadcast.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdownNow();
    }

    private void download(final Intent request) {
        String fromUri = request.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
        String toPath = request.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
        boolean autoPlay = request.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
        // remove both tests and consumes the mark, so one cancel affects only one request; a
        // request cancelled while still queued ends here without opening a connection.
        if (cancelled.remove(fromUri)) {
            broadcast(BROADCAST_CANCELLED, fromUri, toPath, autoPlay, null);
            return;
        }
        File target = new File(toPath);
        // Without OVERWRITE a file already at TO_PATH is kept: it was renamed there complete.
        if (target.exists() && !request.getBooleanExtra(AudioCacheService.EXTRA_OVERWRITE, false)) {
            broadcast(BROADCAST_DOWNLOADED, fromUri, toPath, autoPlay, null);
            return;
        }
        broadcast(BROADCAST_DOWNLOADING, fromUri, toPath, autoPlay, null);
        // The body is written to TO_PATH plus .part, so a partial file never sits at TO_PATH,
        // where the exists check above would take it as complete.
        File temp = new File(toPath + TEMP_SUFFIX);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            String accept = request.getStringExtra(EXTRA_ACCEPT_HEADER);
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            // Any code but 200, including other 2xx codes, ends as ERROR with a message such as
            // HTTP 404 for the URI, and no file is touched.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                broadcast(BROADCAST_ERROR, fromUri, toPath, autoPlay, "HTTP " + code + " for " + fromUri);
                return;
            }
            String mimeType = mimeType(connection.getContentType());
            ArrayList<String> refused = request.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
            // The refusal list is compared against the normalized type, so its entries must be
            // lower case and without parameters to match.
            if (refused != null && refused.contains(mimeType)) {
                broadcast(BROADCAST_ERROR, fromUri, toPath, autoPlay, "Refused " + mimeType + " from " + fromUri);
                return;
            }
            // If a cancel is seen mid-copy, copy returns false; the partial temp file is then
            // deleted and CANCELLED is sent, and an older file at TO_PATH stays as it was.
            boolean complete = copy(connection.getInputStream(), temp, fromUri);
            if (!complete) {
                temp.delete();
                broadcast(BROADCAST_CANCELLED, fromUri, toPath, autoPlay, null);
            } else if (temp.renameTo(target)) {
                broadcast(BROADCAST_DOWNLOADED, fromUri, toPath, autoPlay, null);
            } else {
                temp.delete();
                broadcast(BROADCAST_ERROR, fromUri, toPath, autoPlay, "Could not write " + toPath);
            }
        } catch (IOException e) {
            // Any I/O failure, a timeout or a failed write among them, deletes what was written
            // and reports the exception's text as the error message.
            temp.delete();
            broadcast(BROADCAST_ERROR, fromUri, toPath, autoPlay, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the body to the file block by block; false when the download was cancelled on the way.
     */
    private boolean copy(final InputStream in, final File file, final String fromUri) throws IOException {
        // Opening the stream truncates any .part file left from an earlier run, so every download
        // starts from byte zero.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Checked after each read and before the write, so the block just read is dropped;
                // removing the mark keeps it from cancelling a later request.
                if (cancelled.remove(fromUri)) {
                    return false;
                }
                out.write(buffer, 0, count);
            }
            return true;
        } finally {
            // Both streams are closed on every exit, the cancelled return included, before the
            // caller deletes the file and disconnects.
            out.close();
            in.close();
        }
    }

    /**
     * The type without its parameters, in lower case ("text/html; charset=utf-8" is "text/html").
     */
    private static String mimeType(final String contentType) {
        if (contentType == null) {
            return "";
        }
        int semicolon = contentType.indexOf(';');
        return (semicolon >= 0 ? contentType.substring(0, semicolon) : contentType).trim().toLowerCase(Locale.US);
    }

    private void broadcast(final String action, final String fromUri, final String toPath, final boolean autoPlay,
            final String errorMessage) {
        Intent intent = new Intent(action);
        // Every category of an intent must appear in a receiver's filter, so receivers must
        // declare DEFAULT to get these broadcasts.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
        intent.putExtra(AudioCacheService.EXTRA_TO_PATH, toPath);
        intent.putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoPlay);
        if (errorMessage != null) {
            intent.putExtra(AudioCacheService.EXTRA_ERROR_MESSAGE, errorMessage);
        }
        sendBroadcast(intent);
    }
}
