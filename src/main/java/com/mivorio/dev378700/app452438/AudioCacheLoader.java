package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the cache map from the app's private file FILENAME, one request at a time, and answers with
 * LOADED (FILENAME and the map in AUDIO_CACHE), CANCELLED or ERROR carrying FILENAME. A file that
 * does not exist yet loads as an empty map. The CANCEL action is acted on in onStartCommand, so it
 * cancels the requests queued before it.
 */
public class AudioCacheLoader extends IntentService {
    static final String ACTION_CANCEL = "com.mivorio.dev378700.app452438.AudioCacheLoader.action.CANCEL";

    static final String BROADCAST_LOADED = "com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.LOADED";

    static final String BROADCAST_CANCELLED = "com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.CANCELLED";

    static final String BROADCAST_ERROR = "com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.ERROR";

    private volatile boolean cancelled;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (ACTION_CANCEL.equals(intent.getAction())) {
            // Every request queued before this one has been answered.
            cancelled = false;
            return;
        }
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        if (cancelled) {
            broadcast(BROADCAST_CANCELLED, filename, null);
            return;
        }
        try {
            AudioCacheMap cache = new AudioCacheMap();
            if (getFileStreamPath(filename).exists()) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
                try {
                    cache = AudioCacheMap.readFrom(in);
                } finally {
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
        if (cache != null) {
            intent.putExtra(AudioCacheService.EXTRA_AUDIO_CACHE, cache);
        }
        sendBroadcast(intent);
    }
}
