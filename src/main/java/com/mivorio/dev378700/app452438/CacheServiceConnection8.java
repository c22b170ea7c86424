/*
 * Service connection for the cache service of Audio58730. On connect it takes the service from the
 * ServiceBinder, marks it bound and requests a load of "Audio58730_cache.dat". On disconnect it
 * clears cacheBound and calls access$7400. Both callbacks then call access$4600.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection
{
	final Audio58730		activity;

	CacheServiceConnection8(Audio58730 newVal)
	{
		activity = newVal;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder service)
	{
		// The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw
		// ClassCastException.
		ServiceBinder cb = (ServiceBinder) service;
		activity.cacheService = (AudioCacheService) cb.getService();
		activity.cacheBound = true;
		activity.cacheService.requestLoad("Audio58730_cache.dat");
		Audio58730.access$4600();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		activity.cacheBound = false;
		Audio58730.access$7400(activity);
		Audio58730.access$4600();
	}
}
