/*
 * Connects the screen to the audio cache service: on connect it keeps the service, sets
 * cacheBound, requests a load of the screen's own cache file and refreshes; on disconnect it
 * clears cacheBound and the cache state before refreshing the display.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * CacheServiceConnectionAlt2 - Service connection for audio cache.
 */
final class CacheServiceConnectionAlt2 implements ServiceConnection {
    final Audio58739 audio;

    CacheServiceConnectionAlt2(Audio58739 parent) {
        audio = parent;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.cacheBound = true;
        audio.cacheService.requestLoad("Audio58739_cache.dat");
        Audio58739.refreshDisplay();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.cacheBound = false;
        Audio58739.clearCacheState(audio);
        Audio58739.refreshDisplay();
    }
}
