/*
 * Handles the cache service binding for Audio58723. On connect it stores the service, sets
 * serviceBound and asks the service to load "Audio58723_cache.dat". On disconnect it clears
 * serviceBound and calls access$7400 on the activity, while audioCacheService keeps its old
 * reference.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {
    final Audio58723 activity;

    CacheServiceConnection4(Audio58723 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
        activity.serviceBound = true;
        activity.audioCacheService.requestLoad("Audio58723_cache.dat");
        Audio58723.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
        Audio58723.access$7400(activity);
        Audio58723.access$4600();
    }
}
