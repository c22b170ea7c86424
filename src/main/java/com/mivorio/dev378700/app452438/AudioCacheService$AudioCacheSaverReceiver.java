/*
 * Handles the result broadcasts of the cache saver for AudioCacheService and runs the second half
 * of a deferred load. A save result is accepted only when its file name matches
 * service.savingFileName, so results of an older save are ignored. Saved, cancelled and failed
 * saves all end the same way: the service's saving state is cleared and any load queued by
 * requestLoad is started. A failed or cancelled save therefore does not hold back the pending
 * load.
 */
package com.mivorio.dev378700.app452438;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
	final AudioCacheService service;

	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.SAVED".equals(action)) {
			String file = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if (file != null && file.equals(service.savingFileName)) {
				service.broadcastSaved(file);
				service.saving = false;
				service.savingFileName = "";

				// if load requested while the cache was being saved, start loading now.
				if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
					// startLoad clears pendingLoadName itself when the names match; the reset
					// after it also covers a request that startLoad refused because that file is
					// already loading.
					service.startLoad(service.pendingLoadName);
					service.pendingLoadName = "";
				}
			}
		}
		else if ("com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
			String file = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if (file != null && file.equals(service.savingFileName)) {
				service.broadcastCancelled(file);
				service.saving = false;
				service.savingFileName = "";

				// if load requested while the cache was being saved, start loading now.
				if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
					service.startLoad(service.pendingLoadName);
					service.pendingLoadName = "";
				}
			}
		}
		else if ("com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.ERROR".equals(action)) {
			String file = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if (file != null && file.equals(service.savingFileName)) {
				service.broadcastError();
				service.saving = false;
				service.savingFileName = "";

				// if load requested while the cache was being saved, start loading now.
				if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
					service.startLoad(service.pendingLoadName);
					service.pendingLoadName = "";
				}
			}
		}
	}
}
