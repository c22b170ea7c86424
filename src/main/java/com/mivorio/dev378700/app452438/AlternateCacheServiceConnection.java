/*
 * Connects Audio58714 to its cache service. On connection it stores the service, sets
 * serviceStarted and asks the service to load this screen's cache file. On disconnect it clears
 * the flag and lets the screen react through cacheServiceDisconnected.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AlternateCacheServiceConnection implements ServiceConnection {

    final Audio58714 audio;

    AlternateCacheServiceConnection(final Audio58714 audio){
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        this.audio.audioCacheService = ((AudioCacheService) ((ServiceBinder) service).getService());
        this.audio.serviceStarted = true;
        this.audio.audioCacheService.requestLoad("Audio58714_cache.dat");
        Audio58714.getPlaybackMode();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        this.audio.serviceStarted = false;
        this.audio.cacheServiceDisconnected();
        Audio58714.getPlaybackMode();
    }
}
