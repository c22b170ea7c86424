/*
 * Handles binding AudioActivity3 to the cache service. On connect it stores the service from the
 * binder, sets cacheBound and requests a load of "Audio58735_cache.dat". On disconnect it clears
 * cacheBound, then calls access$7400 and access$4600.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection {
    final AudioActivity3 activity;

    CacheServiceConnectionAlt(AudioActivity3 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // A binder that is not a ServiceBinder, or a service that is not an AudioCacheService,
        // makes this cast throw ClassCastException.
        this.activity.cacheService = ((AudioCacheService) ((ServiceBinder) binder).getService());
        this.activity.cacheBound = true;
        this.activity.cacheService.requestLoad("Audio58735_cache.dat");
        AudioActivity3.access$4600();
        return;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.activity.cacheBound = false;
        AudioActivity3.access$7400(this.activity);
        AudioActivity3.access$4600();
        return;
    }
}
