/*
 * Runs on the IntentService worker thread, so file reading stays off the main thread and requests
 * are handled in arrival order. The outcome goes out as a broadcast rather than a return value; a
 * receiver can pair it with its request through the FILENAME extra.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the cache map from the app's private file FILENAME, one request at a time, and answers with
 * LOADED (FILENAME and the map in AUDIO_CACHE) or ERROR carrying FILENAME. A file that
 * does not exist yet loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {
    static final String BROADCAST_LOADED = "com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.LOADED";

    static final String BROADCAST_ERROR = "com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.ERROR";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        try {
            AudioCacheMap cache = new AudioCacheMap();
            // Checked first because openFileInput throws for a missing file, and that IOException
            // would be reported as ERROR instead of an empty map.
            if (getFileStreamPath(filename).exists()) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
                try {
                    cache = AudioCacheMap.readFrom(in);
                } finally {
                    // Closed even when readFrom fails partway; its IOException still reaches the
                    // catch below and becomes ERROR.
                    in.close();
                }
            }
            broadcast(BROADCAST_LOADED, filename, cache);
        } catch (IOException e) {
            broadcast(BROADCAST_ERROR, filename, null);
        }
    }

    private void broadcast(final String action, final String filename, final AudioCacheMap cache) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
        // An ERROR broadcast carries no map.
        if (cache != null) {
            intent.putExtra(AudioCacheService.EXTRA_AUDIO_CACHE, cache);
        }
        sendBroadcast(intent);
    }
}
