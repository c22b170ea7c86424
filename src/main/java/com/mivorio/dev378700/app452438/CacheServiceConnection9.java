/*
 * Keeps the activity's cache-service reference and bound flag in step with the binding. It asks
 * the service to load its data file as soon as it connects and clears the activity's cache when
 * the link drops.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Listens for a connection to the AudioCacheService.
 */
final class CacheServiceConnection9 implements ServiceConnection {
    final Audio58733 audio;

    /**
     * Constructor.
     *
     * @param audio The activity that receives the cache service.
     */
    CacheServiceConnection9(Audio58733 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // Assumes the bound service returns a ServiceBinder; another IBinder type throws
        // ClassCastException.
        ServiceBinder binder = (ServiceBinder) service;
        audio.cacheService = (AudioCacheService) binder.getService();
        audio.cacheBound = true;

        // Request data
        audio.cacheService.requestLoad("Audio58733_cache.dat");

        Audio58733.getPlayOrder();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Disconnect
        audio.cacheBound = false;
        Audio58733.clearCache(audio);

        Audio58733.getPlayOrder();
    }
}
