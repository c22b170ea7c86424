package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the cache map in AUDIO_CACHE to the app's private file FILENAME, one request at a time,
 * and answers with SAVED, CANCELLED or ERROR carrying FILENAME. The CANCEL action is acted on in
 * onStartCommand, so it cancels the requests queued before it.
 */
public class AudioCacheSaver extends IntentService {
    static final String ACTION_CANCEL = "com.mivorio.dev378700.app452438.AudioCacheSaver.action.CANCEL";

    static final String BROADCAST_SAVED = "com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.SAVED";

    static final String BROADCAST_CANCELLED = "com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.CANCELLED";

    static final String BROADCAST_ERROR = "com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.ERROR";

    private volatile boolean cancelled;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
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
        AudioCacheMap cache = intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
        if (cancelled) {
            broadcast(BROADCAST_CANCELLED, filename);
            return;
        }
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
            try {
                cache.writeTo(out);
            } finally {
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
