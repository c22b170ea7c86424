/*
 * Tracks the binding of Audio58737 to the audio cache service. On connect it stores the service,
 * sets cacheBound and asks the service to load "Audio58737_cache.dat". On disconnect it clears
 * cacheBound and calls an activity helper.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11
implements ServiceConnection
{

    final Audio58737 activity;

    CacheServiceConnection11(Audio58737 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or the cast throws.
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheBound = true;
        activity.cacheService.requestLoad("Audio58737_cache.dat");
        Audio58737.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared; cacheService keeps its reference.
        activity.cacheBound = false;
        Audio58737.access$7400(activity);
        Audio58737.access$4600();
    }
}
