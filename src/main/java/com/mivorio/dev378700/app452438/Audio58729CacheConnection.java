/*
 * Manages the cache service binding for the Audio58729 screen. Connecting stores the service, sets
 * the bound flag and requests a load of this screen's own cache file. Disconnecting clears the
 * flag and stops the cache refresh.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio58729CacheConnection implements ServiceConnection {
	final Audio58729 activity;

	Audio58729CacheConnection(Audio58729 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		this.activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();

		this.activity.cacheServiceBound = true;

		this.activity.cacheService.requestLoad("Audio58729_cache.dat");
		this.activity.getRepeatMode();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.cacheServiceBound = false;
		this.activity.stopCacheRefresh();

		this.activity.getRepeatMode();
	}
}
