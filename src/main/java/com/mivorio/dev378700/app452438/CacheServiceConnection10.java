/*
 * Handles binding to the cache service. On connect it stores the service taken from the binder,
 * marks it bound and asks it to load "Audio58734_cache.dat". On disconnect it clears the bound
 * flag and calls access$7400 and access$4600.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {
    final AudioActivity2 activity;

    CacheServiceConnection10(AudioActivity2 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The casts require the binder to be a ServiceBinder whose service is an
        // AudioCacheService; any other binder throws ClassCastException.
        this.activity.cacheService = ((AudioCacheService) ((ServiceBinder) binder).getService());
        this.activity.cacheBound = true;
        this.activity.cacheService.requestLoad("Audio58734_cache.dat");
        AudioActivity2.access$4600();
        return;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.activity.cacheBound = false;
        AudioActivity2.access$7400(this.activity);
        AudioActivity2.access$4600();
        return;
    }
}
