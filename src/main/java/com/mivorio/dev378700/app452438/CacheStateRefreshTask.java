/*
 * Brings the cache service's per-item flags and statuses in line with the playlist and the
 * playback state, off the UI thread, then redraws the list if anything was written. doInBackground
 * walks the playlist once and returns whether it changed the cache service. onPostExecute runs on
 * the main thread and notifies the adapter only for a true result from a task that was not
 * cancelled. With an audio service present, the scan also stops stale PLAYING or STREAMING entries
 * and stamps the current item's status. Without one, it only clears flags on completed items.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * A task that updates the cache state of items in the playlist.
 */
final class CacheStateRefreshTask extends AsyncTask {
    /**
     * Must be set before the task runs; doInBackground reads it at once without a null check.
     */
    Audio58732 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Set on each write to the cache service; onPostExecute uses it to decide whether to
        // redraw.
        boolean changed = false;
        if ((audio.playlist != null) && (audio.cacheService != null)) {
            // Load preferences
            boolean scanNexus = Preferences.shouldKeepCached();
            boolean handleQueued = Preferences.shouldRemoveQueued();

            // Check audio
            if (audio.audioService != null) {
                // Get data about current item
                boolean audioMatch = audio.playlist.contains(audio.audioService.getPlaylist());
                // If the playlists do not match, the service's current item is ignored and an
                // empty item is compared instead.
                AudioItem currentItem = audioMatch ? audio.audioService.getCurrentItem() : AudioItem.empty();

                // Scan playlist
                Playlist list = audio.playlist;
                int count = list.size();
                // Checking isCancelled on each pass lets cancel() stop the scan between items;
                // writes already made stay.
                for (int index = 0; index < count && !isCancelled(); index++) {
                    AudioItem item = list.get(index);
                    if (item != null) {
                        String key = item.getKey();
                        boolean current = item.isSameAs(currentItem);

                        if (audio.cacheService.contains(key)) {
                            CacheItem cacheItem = audio.cacheService.getItem(key);

                            // Clear the flag of completed items unless they are kept and active
                            if (cacheItem.isComplete()) {
                                // A completed item keeps its flag only when keep-cached is on and
                                // the item is active. With the preference off, every completed
                                // item is unflagged.
                                boolean use = (scanNexus && Audio58732.isItemActive(audio, key));
                                if (!use) {
                                    changed = true;
                                    audio.cacheService.setFlag(key, false);
                                }
                            }

                            CacheState state = cacheItem.getState();
                            // Requeued downloads do not set changed, so a scan that only requeues
                            // never triggers a redraw.
                            if (handleQueued && state == CacheState.QUEUED) {
                                // Requeue a deferred download
                                if (item.isCacheable() && !item.getItems().isEmpty()) {
                                    audio.cacheService.download(item.getKey(), false, false);
                                }
                            } else {
                                // Stop items marked as playing or streaming that are not the current item
                                if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) {
                                    if (!audioMatch || !current) {
                                        changed = true;
                                        audio.cacheService.setStatus(key, CacheState.STOPPED);
                                    }
                                }
                            }
                        }

                        // This sits outside the contains test, so the current item's status is
                        // stamped whether or not it was already cached.
                        if (audioMatch && current) {
                            // Set cache state based on playback state
                            if (audio.audioService.isPlaying()) {
                                // Playing wins over paused. A service that is neither playing nor
                                // paused leaves the stored status as it was.
                                if (audio.audioService.isStreaming()) {
                                    changed = true;
                                    audio.cacheService.setStatus(key, CacheState.STREAMING);
                                } else {
                                    changed = true;
                                    audio.cacheService.setStatus(key, CacheState.PLAYING);
                                }
                            } else if (audio.audioService.isPaused()) {
                                changed = true;
                                audio.cacheService.setStatus(key, CacheState.PAUSED);
                            }
                        }
                    }
                }
            } else {
                // No audio service, only check completed cached items
                Playlist list = audio.playlist;
                // Same flag-clearing rule as above, with no status changes because there is no
                // playback to compare against.
                int count = list.size();
                for (int index = 0; index < count && !isCancelled(); index++) {
                    AudioItem item = list.get(index);
                    if (item != null) {
                        String key = item.getKey();

                        if (audio.cacheService.contains(key)) {
                            CacheItem cacheItem = audio.cacheService.getItem(key);
                            if (cacheItem.isComplete()) {
                                boolean use = (scanNexus && Audio58732.isItemActive(audio, key));
                                if (!use) {
                                    changed = true;
                                    audio.cacheService.setFlag(key, false);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A scan skipped for a null playlist or cache service returns false.
        return Boolean.valueOf(changed);
    }

    @Override
    protected final void onCancelled() {
        // Do nothing
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // A cancelled task never redraws, even after it has changed some entries.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
