/*
 * Runs the same background reconciliation for an Audio58717 activity, using each item's URL as the
 * cache key. For every playlist item the cache service contains, it unflags copies that should not
 * be kept. It starts downloads for queued items when Preferences.isCacheWritable() holds. With a
 * playback service present, it resets stale play states to STOPPED and stamps the current item
 * with the service's live state. The returned boolean tells onPostExecute whether to refresh the
 * list adapter, and the activity field must be assigned before execute.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheUpdateTask2 extends AsyncTask<Object, Object, Object> {
	Audio58717 activity;

	@Override
	protected final Object doInBackground(Object... params) {
		boolean changed = false;
		
		// If either reference is missing there is no work, and the result is false.
		if (activity.playlist != null && activity.audioCacheService != null) {
			// Both settings are read once per pass, so a setting changed during the walk takes
			// effect on the next pass.
			boolean keepCache = Preferences.isCacheAvailable();
			boolean autoDownload = Preferences.isCacheWritable();
			
			if (activity.audioService != null) {
				// isSamePlaylist decides whether this list is the live one; if it is not, items
				// are compared against AudioItem.empty() instead of the service's current item.
				boolean currentPlaylistIsPlaying = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				AudioItem playingItem = currentPlaylistIsPlaying ? activity.audioService.getCurrentItem() : AudioItem.empty();
				int count = activity.playlist.size();
				
				for (int i = 0; i < count; i++) {
					if (isCancelled()) break;
					
					AudioItem item = activity.playlist.getItem(i);
					
					if (item != null) {
						// Because the URL is the key, two items with the same URL share one cache
						// entry.
						String cacheID = item.getUrl();
						boolean itemIsPlaying = AudioItem.isSameItem(item, playingItem);
						
						if (activity.audioCacheService.contains(cacheID)) {
							CacheItem cacheItem = activity.audioCacheService.getItem(cacheID);
							
							// Remove cached copies that are not to be kept
							if (cacheItem.isCached()) {
								// Even with keepCache on, a false from activity.isCached(cacheID)
								// unflags the copy.
								if (!keepCache || !activity.isCached(cacheID)) {
									activity.audioCacheService.setFlag(cacheID, false);
									changed = true;
								}
							}
							
							CacheState cacheState = cacheItem.getState();
							
							if (autoDownload && cacheState == CacheState.QUEUED) {
								// Download queued item in this playlist
								if (item.isDownloadable() && !item.isLocal()) {
									// A queued item that is local or not downloadable stays
									// QUEUED.
									activity.audioCacheService.download(item.getUrl(), false, false);
								}
							} else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
								// If a cached item is flagged as playing but isn't the playing item, set it to stopped
								if (!currentPlaylistIsPlaying || !itemIsPlaying) {
									activity.audioCacheService.setStatus(cacheID, CacheState.STOPPED);
									changed = true;
								}
							}
						}
						
						// The current item's state is rewritten from the service on every pass and
						// changed is set each time, so a refresh follows each pass while it plays
						// or is paused. A stopped service writes nothing.
						if (currentPlaylistIsPlaying && itemIsPlaying) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setStatus(cacheID, CacheState.STREAMING);
									changed = true;
								} else {
									activity.audioCacheService.setStatus(cacheID, CacheState.PLAYING);
									changed = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setStatus(cacheID, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				// Without a playback service only the keep rule applies; play states are not
				// touched.
				int count = activity.playlist.size();
				
				for (int i = 0; i < count; i++) {
					// A cancel between items ends the walk, and the changes made so far are kept.
					if (isCancelled()) break;
					
					AudioItem item = activity.playlist.getItem(i);
					
					if (item != null) {
						String cacheID = item.getUrl();
						
						if (activity.audioCacheService.contains(cacheID)) {
							CacheItem cacheItem = activity.audioCacheService.getItem(cacheID);
							
							// Remove cached copies that are not to be kept
							if (cacheItem.isCached()) {
								if (!keepCache || !activity.isCached(cacheID)) {
									activity.audioCacheService.setFlag(cacheID, false);
									changed = true;
								}
							}
						}
					}
				}
			}
		}
		
		return new Boolean(changed);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// The refresh happens only for an uncancelled pass that changed something, and only when
		// an adapter is attached.
		if (!isCancelled()) {
			if (((Boolean)result).booleanValue()) {
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Empty because nothing needs rolling back.
	 */
	@Override
	protected final void onCancelled() {
	}
}
