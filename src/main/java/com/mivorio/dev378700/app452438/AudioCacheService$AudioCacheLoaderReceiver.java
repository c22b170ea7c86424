/*
 * Handles the result broadcasts of the cache loader for AudioCacheService and changes the
 * service's shared load state directly. A result counts only when its file name matches
 * service.loadingFileName, and any other name is ignored as stale. Each accepted result ends the
 * load by clearing loading and loadingFileName.
 */
package com.mivorio.dev378700.app452438;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
	final AudioCacheService service;

	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.LOADED".equals(action)) {
			String file = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if (file != null && file.equals(service.loadingFileName)) {
				service.pendingSaveName = file;	// set this as file to save when service is killed

				// The parcelled map from the loader replaces the whole cache rather than being
				// merged into it.
				AudioCacheMap newCache = intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
				service.cache = newCache;

				// A queued load for this same file is now done, so it is dropped and the saver
				// receiver cannot start it again.
				if (file.equals(service.pendingLoadName)) {
					service.pendingLoadName = "";
				}

				service.cache.setListener(new LoaderCacheListener(this));
				service.broadcastLoaded(file);
				service.loading = false;
				service.loadingFileName = "";
			}
		}
		else if ("com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
			String file = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if (file != null && file.equals(service.loadingFileName)) {
				// A cancelled or failed load leaves the current cache and pendingSaveName as they
				// were.
				service.broadcastCancelled(file);
				service.loading = false;
				service.loadingFileName = "";
			}
		}
		else if ("com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.ERROR".equals(action)) {
			String file = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if (file != null && file.equals(service.loadingFileName)) {
				service.broadcastError();
				service.loading = false;
				service.loadingFileName = "";
			}
		}
	}
}
