/*
 * Binds Audio58724 to the audio cache service. On connect, it stores the service, marks it bound,
 * asks it to load its saved data file and rechecks cache availability. On disconnect, it clears
 * the bound flag, lets the activity handle the loss and rechecks availability.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
    final Audio58724 activity;

    CacheServiceConnection5(Audio58724 activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName compName, IBinder binder) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw.
        activity.cacheService = (AudioCacheService) (((ServiceBinder) binder).getService());
        activity.cacheServiceBound = true;

        activity.cacheService.requestLoad("Audio58724_cache.dat");

        Audio58724.checkCacheAvailable();
    }

    public void onServiceDisconnected(ComponentName compName) {
        activity.cacheServiceBound = false;
        activity.handleCacheDisconnect();
        Audio58724.checkCacheAvailable();
    }
}
