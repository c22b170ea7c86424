/*
 * Runs in the background to align the cache service's per-track flags with the activity's playlist
 * and the audio service, then refreshes the list adapter on the UI thread if anything changed.
 * Without an audio service it only clears stale cached flags. With one, it also starts queued
 * caching and moves playing, streaming and paused statuses onto the track now playing.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio58728CacheRefreshTask extends AsyncTask {
	Audio58728 activity;

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean update = false;
		// A missing playlist or cache service ends the pass with false, so onPostExecute leaves
		// the list alone.
		if ((this.activity.playlist == null) || (this.activity.cacheService == null)) {
			return new Boolean(update);
		}
		boolean kill = CacheSettings.isCachingEnabled();
		boolean queue = CacheSettings.isQueueingEnabled();
		if (this.activity.audioService == null) {
			int trackCount = this.activity.playlist.size();
			// Checking isCancelled on each iteration lets a cancel stop the scan between tracks.
			for (int i = 0; (i < trackCount) && (!isCancelled()); i++) {
				AudioItem item = this.activity.playlist.get(i);
				if (item != null) {
					String url = item.getUrl();
					if ((this.activity.cacheService.contains(url)) && (this.activity.cacheService.get(url).isCached())) {
						// The cached flag stays only while caching is on and the file is still present.
						if ((kill) && (this.activity.isCacheFilePresent(url))) {
							continue;
						}
						this.activity.cacheService.setCached(url, false);
						update = true;
					}
				}
			}
			return new Boolean(update);
		} else {
			// The service's current item counts only when the service holds this same playlist.
			boolean playing = this.activity.playlist.isSameAs(this.activity.audioService.getPlaylist());

			AudioItem nowPlaying = playing ? this.activity.audioService.getCurrentItem() : AudioItem.empty();

			int trackCount = this.activity.playlist.size();
			for (int i = 0; (i < trackCount) && (!isCancelled()); i++) {
				AudioItem item = this.activity.playlist.get(i);
				if (item != null) {
					String url = item.getUrl();
					boolean isNowPlaying = item.isSameItem(nowPlaying);
					if (this.activity.cacheService.contains(url)) {
						CacheItem caItem = this.activity.cacheService.get(url);
						if ((caItem.isCached())
								&& ((!kill) || (!this.activity.isCacheFilePresent(url)))) {
							this.activity.cacheService.setCached(url, false);
							update = true;
						}
						TrackStatus status = caItem.getStatus();
						// Queued tracks start caching only when queueing is on and the item is
						// cacheable and not local. Any other track marked playing or streaming
						// that is not the current one is reset to STOPPED.
						if ((queue) && (status == TrackStatus.QUEUED)) {
							if ((item.isCacheable()) && (!item.getMediaInfo().isLocal())) {
								this.activity.cacheService.startCaching(item.getUrl(), false, false);
							}
						} else if (((status == TrackStatus.PLAYING) || (status == TrackStatus.STREAMING))
								&& ((!playing) || (!isNowPlaying))) {
							this.activity.cacheService.setStatus(url, TrackStatus.STOPPED);
							update = true;
						}
					}
					// The current track's status is written on every pass and update is set even
					// if nothing changed, so the list redraws while a track plays or is paused.
					if ((playing) && (isNowPlaying)) {
						if (this.activity.audioService.isPlaying()) {
							if (this.activity.audioService.isStreaming()) {
								this.activity.cacheService.setStatus(url, TrackStatus.STREAMING);
								update = true;
							} else {
								this.activity.cacheService.setStatus(url, TrackStatus.PLAYING);
								update = true;
							}
						} else if (this.activity.audioService.isPaused()) {
							this.activity.cacheService.setStatus(url, TrackStatus.PAUSED);
							update = true;
						}
					}
				}
			}
			return new Boolean(update);
		}
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A cancelled task or a false result skips notifyDataSetChanged.
		if (isCancelled() || !((Boolean) result))
			return;
		BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
