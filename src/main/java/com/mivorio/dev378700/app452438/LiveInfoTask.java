/*
 * The caller runs the task with the stream URL as its first argument. doInBackground reads and
 * parses the status page off the main thread, and onPostExecute passes on the result, which is
 * never null, unless the task was cancelled, which also clears the listener.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream's status from its SHOUTCAST server in the background and hands it to the
 * listener on the main thread. The status page /7.html sits at the root of the stream's server;
 * its body is one line, "current,status,peak,max,unique,bitrate,songtitle", inside html tags.
 */
public final class LiveInfoTask extends AsyncTask<String, Void, StreamMetadata> implements Loadable {

    private static final int TIMEOUT_MILLIS = 15000;

    private MetadataListener2 listener;

    public LiveInfoTask(final MetadataListener2 listener) {
        this.listener = listener;
    }

    /**
     * Never returns null: a bad URL, an unreachable server or a page that is not a status line
     * yields StreamMetadata.empty().
     */
    private static StreamMetadata readStatus(final String... params) {
        try {
            // Only the first argument, the stream's URL, is read.
            final URL statusPage = new URL(new URL(params[0]), "/7.html");
            final HttpURLConnection connection = (HttpURLConnection) statusPage.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // The server hands the status page only to browsers; other clients get the stream.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            final StringBuilder page = new StringBuilder();
            try {
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without a separator, because the status body is
                        // expected on a single line.
                        page.append(line);
                    }
                } finally {
                    reader.close();
                }
            } finally {
                connection.disconnect();
            }
            // The song title is last and may itself hold commas.
            final String[] fields = page.toString().replaceAll("<[^>]*>", "").trim().split(",", 7);
            // With fewer fields the page is not a status line and the code falls through to the
            // empty result; a non-numeric field throws NumberFormatException, which the
            // RuntimeException catch turns into that same result.
            if (fields.length == 7) {
                return new StreamMetadata(Integer.parseInt(fields[0].trim()),
                                          Integer.parseInt(fields[1].trim()),
                                          Integer.parseInt(fields[2].trim()),
                                          Integer.parseInt(fields[3].trim()),
                                          Integer.parseInt(fields[4].trim()),
                                          Integer.parseInt(fields[5].trim()),
                                          fields[6]);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final RuntimeException e) {
            e.printStackTrace();
        }
        return StreamMetadata.empty();
    }

    @Override
    protected final StreamMetadata doInBackground(final String... params) {
        return LiveInfoTask.readStatus(params);
    }

    @Override
    protected final void onCancelled() {
        // Dropping the listener on cancel keeps a finished background run from calling into it.
        this.listener = null;
    }

    @Override
    protected final void onPostExecute(final StreamMetadata metadata) {
        if (!this.isCancelled() && this.listener != null) {
            this.listener.onStreamMetadataLoaded(metadata);
        }
    }

}
