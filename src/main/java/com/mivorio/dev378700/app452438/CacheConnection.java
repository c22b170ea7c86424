/*
 * Binds the activity to the audio cache service. On connect it takes the service from the binder,
 * marks it bound and asks it to load the named data file. On disconnect it clears both the flag
 * and the reference.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection
    implements ServiceConnection
{

    final Audio58740 activity;

    CacheConnection(Audio58740 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheBound = true;
        activity.cacheService.requestLoad("Audio58740_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheBound = false;
        activity.cacheService = null;
    }
}
