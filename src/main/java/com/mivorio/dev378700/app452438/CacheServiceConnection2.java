/*
 * Connects an Audio58715 to the cache service. On connect it stores the service taken from the
 * binder, marks it started and asks it to load a fixed cache file. On disconnect it clears the
 * started flag and the activity's cache state.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2
implements ServiceConnection
{
    final Audio58715 audio;

    CacheServiceConnection2(Audio58715 audio58715)
    {
        super();
        audio = audio58715;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The cast assumes the binder is a ServiceBinder; any other binder type throws
        // ClassCastException here.
        ServiceBinder binder = (ServiceBinder)ibinder;
        audio.audioCacheService = (AudioCacheService)binder.getService();
        audio.serviceStarted = true;
        // The field is assigned before this call, so other code reading audioCacheService already
        // sees the service while the load is requested.
        audio.audioCacheService.requestLoad("Audio58715_cache.dat");
        Audio58715.getPlaylistMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.serviceStarted = false;
        audio.clearCacheState();
        Audio58715.getPlaylistMode();
    }
}
