package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// connection of Audio58725 to the audio cache service
final class CacheServiceConnection6 implements ServiceConnection
{
    /**
     * Activity whose cache service fields are set when binding changes.
     */
    final Audio58725 activity;

    CacheServiceConnection6(final Audio58725 a)
    {
        activity = a;
    }

    // This method is called when the connection with the service has been
    // established, giving us the object we can use to
    // interact with the service.
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or this cast throws.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();

        // mark as bound
        activity.cacheBound = true;

        // request to load the cache file
        activity.cacheService.requestLoad("Audio58725_cache.dat");

    }

    // This is called when the connection with the service has been lost.
    // This does not remove the service's binding.
    public void onServiceDisconnected(ComponentName className)
    {
        activity.cacheBound = false;
        // The actions receiver is switched off because it needs the cache service that is now
        // gone.
        activity.disableActionsReceiver();
    }
}
