/*
 * Turns download progress broadcasts into cache state changes for AudioCacheService. Each
 * broadcast is keyed by its source URI and acted on only when the service's cache already holds an
 * entry for that URI, so downloads of URIs absent from the cache change nothing. Downloading and
 * downloaded results are forwarded to clients as the service's own broadcasts, while a
 * cancellation only updates the entry's status.
 */
package com.mivorio.dev378700.app452438;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
	final AudioCacheService service;

	public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev378700.app452438.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
			String from = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
			if (from != null && from.length() > 0 && service.cache.contains(from)) {
				String to = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
				service.cache.setStatus(from, CacheState.DOWNLOADING);
				service.broadcastDownloading(from, to);
			}
		}
		if ("com.mivorio.dev378700.app452438.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
			String from = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
			if (from != null && from.length() > 0 && service.cache.contains(from)) {
				String to = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
				// A finished download marks the entry flagged before setting it to DOWNLOADED, and
				// passes on the autoplay extra carried by the result broadcast.
				service.cache.setFlag(from, true);
				service.cache.setStatus(from, CacheState.DOWNLOADED);
				boolean autoPlay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
				service.broadcastDownloaded(from, to, autoPlay);
			}
		}
		else if ("com.mivorio.dev378700.app452438.FileDownloader.broadcast.CANCELLED".equals(action)) {
			String from = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
			if (from != null && from.length() > 0 && service.cache.contains(from)) {
				service.cache.setStatus(from, CacheState.CANCELLED);
			}
		}
		else if ("com.mivorio.dev378700.app452438.FileDownloader.broadcast.ERROR".equals(action)) {
			String from = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
			if (from != null && from.length() > 0 && service.cache.contains(from)) {
				service.cache.setStatus(from, CacheState.ERROR);
				// A non-empty error message is sent in the file extra of the error broadcast;
				// otherwise a plain error with an empty file extra goes out.
				String errorMessage = intent.getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE);
				if (errorMessage != null && errorMessage.length() > 0) {
					service.broadcastErrorFile(errorMessage);
				}
				else {
					service.broadcastError();
				}
			}
		}
	}
}
