/*
 * Brings the cache entry of every playlist track in line with current state in the background,
 * then redraws the list if anything changed. For each cached track it clears the flag unless
 * in-use protection covers that track. When the audio service is bound, it also starts queued
 * downloads, marks stale PLAYING or STREAMING entries STOPPED, and copies the service's play state
 * onto the current track. doInBackground returns whether any entry changed, and onPostExecute uses
 * that on the UI thread to decide on notifyDataSetChanged.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio58718CacheRefreshTask extends AsyncTask {
    /**
     * Set this before execute, because doInBackground dereferences it without a null check.
     */
    Audio58718 audio;

    @Override
    protected final Object doInBackground(final Object[] array) {
        boolean changed;
        if (this.audio.playlist != null && this.audio.cacheService != null) {
            // Both preferences are read once per run, so a change made during the loop only takes
            // effect on the next run.
            final boolean protectInUse = Preferences.isProtectInUseEnabled();
            final boolean autoDownload = Preferences.isAutoDownloadEnabled();
            if (this.audio.audioService != null) {
                // isCurrent only counts together with samePlaylist, so when the service holds a
                // different playlist no track here is treated as current.
                final boolean samePlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
                final AudioItem currentItem = samePlaylist ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
                final int count = this.audio.playlist.getCount();
                changed = false;
                // isCancelled is checked on each pass, so a cancel stops the work between tracks
                // and leaves the tracks already handled as they are.
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    final AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        final String url = item.getUrl();
                        final boolean isCurrent = item.isSameItem(currentItem);
                        if (this.audio.cacheService.contains(url)) {
                            final CacheItem cacheItem = this.audio.cacheService.getItem(url);
                            // The flag is cleared unless protectInUse is on and the track is in
                            // use. For example, with the track flagged and in use, protectInUse
                            // true keeps the flag and protectInUse false clears it.
                            if (cacheItem.isFlagged() && !(protectInUse && this.audio.isTrackInUse(url))) {
                                this.audio.cacheService.setFlag(url, false);
                                changed = true;
                            }
                            final CacheState state = cacheItem.getStatus();
                            // With autoDownload on, a QUEUED entry for a downloadable, non-local
                            // item starts downloading. This does not set changed, and with
                            // autoDownload off a QUEUED entry is left as it is.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getSource().isLocal()) {
                                    this.audio.cacheService.download(item.getUrl(), false, false);
                                }
                            }
                            else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                this.audio.cacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The track the service is on gets the service's current playback status
                        if (samePlaylist && isCurrent) {
                            if (this.audio.audioService.isPlaying()) {
                                if (this.audio.audioService.isStreaming()) {
                                    this.audio.cacheService.setStatus(url, CacheState.STREAMING);
                                    changed = true;
                                }
                                else {
                                    this.audio.cacheService.setStatus(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else if (this.audio.audioService.isPaused()) {
                                this.audio.cacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
            else {
                // Without a bound audio service only the flag clearing runs, and no status is
                // touched.
                final int count = this.audio.playlist.getCount();
                changed = false;
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    final AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        final String url = item.getUrl();
                        if (this.audio.cacheService.contains(url) && this.audio.cacheService.getItem(url).isFlagged()
                                && !(protectInUse && this.audio.isTrackInUse(url))) {
                            this.audio.cacheService.setFlag(url, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        else {
            if (this.audio.playlist != null) {
                final AudioCacheService cacheService = this.audio.cacheService;
            }
            changed = false;
        }
        // The boxed result is cast back to boolean in onPostExecute.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(final Object o) {
        // Nothing is redrawn after a cancel or when no entry changed.
        if (!this.isCancelled() && (boolean)o) {
            final BaseAdapter baseAdapter = (BaseAdapter)this.audio.getListAdapter();
            // A null adapter is skipped.
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
