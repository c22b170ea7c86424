/*
 * Receives the cache service binding for Audio58718. On connect it stores the service, marks it
 * bound and asks it to load this activity's cache file. On disconnect it clears the bound flag and
 * releases the service.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio58718CacheConnection implements ServiceConnection {
	final Audio58718 audio;

	Audio58718CacheConnection(final Audio58718 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		// The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw
		// ClassCastException.
		this.audio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		this.audio.cacheServiceBound = true;
		this.audio.cacheService.requestLoad("Audio58718_cache.dat");
		this.audio.getPlaylistKey();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.audio.cacheServiceBound = false;
		this.audio.releaseCacheService();
		this.audio.getPlaylistKey();
	}
}
