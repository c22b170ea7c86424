/*
 * Connects an Audio58717 activity to its cache service. On connect it stores the service, sets the
 * bound flag and asks the service to load the activity's cache file.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
	final Audio58717 activity;
	
	CacheServiceConnection(Audio58717 activity) {
		this.activity = activity;
	}
	
	public final void onServiceConnected(ComponentName className, IBinder binder) {
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		activity.serviceBound = true;
		
		// Attempt to load the cache info
		activity.audioCacheService.requestLoad("Audio58717_cache.dat");
	}
	
	public final void onServiceDisconnected(ComponentName className) {
		// Only the flag is cleared here, so audioCacheService still holds its old reference.
		activity.serviceBound = false;
	}
}
