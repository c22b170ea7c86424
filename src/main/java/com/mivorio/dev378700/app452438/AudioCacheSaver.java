/*
 * Writes the map on the IntentService worker thread, one request after another in arrival order.
 * It reports the result only by broadcast, with the FILENAME extra so a receiver can match the
 * reply to its request.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the cache map in AUDIO_CACHE to the app's private file FILENAME, one request at a time,
 * and answers with SAVED or ERROR carrying FILENAME.
 */
public class AudioCacheSaver extends IntentService {
    static final String BROADCAST_SAVED = "com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.SAVED";

    static final String BROADCAST_ERROR = "com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.ERROR";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        AudioCacheMap cache = intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
        try {
            // MODE_PRIVATE replaces any earlier file of that name rather than appending to it.
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
            try {
                cache.writeTo(out);
            } finally {
                // Closing flushes the buffer, so SAVED is broadcast only after the bytes have been
                // handed to the file.
                out.close();
            }
            broadcast(BROADCAST_SAVED, filename);
        } catch (IOException e) {
            broadcast(BROADCAST_ERROR, filename);
        }
    }

    private void broadcast(final String action, final String filename) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
        sendBroadcast(intent);
    }
}
