/*
 * When the cache service connects, this stores it on the Audio58722 activity, marks it connected
 * and asks it to load the activity's own cache file; on disconnect it clears both the flag and the
 * reference.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AlternateCacheServiceConnection2 implements ServiceConnection
{
	AlternateCacheServiceConnection2(Audio58722 audio58722)
	{
		audio = audio58722;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder)
	{
		// The binder is cast to ServiceBinder, so the bound service must return a binder of that
		// type, or this throws ClassCastException.
		audio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
		audio.cacheServiceConnected = true;
		audio.audioCacheService.requestLoad("Audio58722_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		audio.cacheServiceConnected = false;
		// The service reference is dropped so nothing refers to the lost service.
		audio.audioCacheService = null;
	}
	final Audio58722 audio;
}
