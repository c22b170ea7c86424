/*
 * Reconciles, on a background thread, the cache entries of AudioActivity2's playlist with the
 * playback service, and refreshes the list afterwards if anything changed. The activity field must
 * be set before execute. doInBackground returns a Boolean, and onPostExecute notifies the adapter
 * only for a true result from a run that was not cancelled. The loop stops early when the task is
 * cancelled.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskAlt extends AsyncTask {
    /**
     * Read without a null check in doInBackground, so it must be set before the task runs.
     */
    AudioActivity2 activity;

    // Brings the cache entries of the playlist in line with the current playback state.
    @Override
    protected final Object doInBackground(Object[] params)
    {
        boolean changed;
        // A missing playlist or cache service ends the work at once with a false result.
        if (this.activity.playlist != null && this.activity.cacheService != null) {
            boolean autoClean = Preferences.isAutoClean();
            boolean autoDownload = Preferences.isAutoDownload();
            if (this.activity.service != null) {
                boolean playlistActive = this.activity.playlist.contains(this.activity.service.getPlaylist());
                // When the service is on another playlist, AudioItem.empty() is the comparison
                // target for isSameAs.
                AudioItem currentItem = playlistActive ? this.activity.service.getCurrentItem() : AudioItem.empty();
                int count = this.activity.playlist.size();
                changed = false;
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.get(i);
                    if (item != null) {
                        String name = item.getName();
                        boolean isCurrent = item.isSameAs(currentItem);
                        if (this.activity.cacheService.contains(name)) {
                            CacheItem cacheItem = this.activity.cacheService.getItem(name);
                            // Clears the flag of a downloaded entry unless auto-clean is on and
                            // access$3300 accepts the name.
                            if (cacheItem.isDownloaded() && !(autoClean && AudioActivity2.access$3300(this.activity, name))) {
                                this.activity.cacheService.setFlag(name, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // Auto-download only starts for queued, cacheable items with a
                            // non-local source, and it does not count as a change.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getSource().isLocal()) {
                                    this.activity.cacheService.download(item.getName(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playlistActive || !isCurrent)) {
                                this.activity.cacheService.setStatus(name, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This check runs after the stop check, so the current item always ends
                        // with the service's live status when the service is playing or paused.
                        if (playlistActive && isCurrent) {
                            if (this.activity.service.isPlaying()) {
                                if (this.activity.service.isStreaming()) {
                                    this.activity.cacheService.setStatus(name, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.cacheService.setStatus(name, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.service.isPaused()) {
                                this.activity.cacheService.setStatus(name, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a playback service, only the flags of downloaded entries are updated.
                int count = this.activity.playlist.size();
                changed = false;
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.get(i);
                    if (item != null) {
                        String name = item.getName();
                        if (this.activity.cacheService.contains(name) && this.activity.cacheService.getItem(name).isDownloaded() && !(autoClean && AudioActivity2.access$3300(this.activity, name))) {
                            this.activity.cacheService.setFlag(name, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            changed = false;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled()
    {
        return;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean changed = ((Boolean) result);
        // The refresh runs on the UI thread and is skipped after a cancel, a false result or a
        // null adapter.
        if ((!this.isCancelled()) && (changed.booleanValue())) {
            BaseAdapter listAdapter = ((BaseAdapter) this.activity.getListAdapter());
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
        return;
    }
}
