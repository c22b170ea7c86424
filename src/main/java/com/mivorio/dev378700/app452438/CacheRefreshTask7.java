/*
 * Walks the playlist in the background to bring cache entries in line with player state, then
 * redraws the list if anything changed. With the player service bound, it clears stale flags,
 * starts queued auto-downloads, stops entries no longer current, and marks the current item
 * streaming, playing or paused. Without it, only flags are cleared. The boolean result reaches
 * onPostExecute, which notifies the adapter.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * CacheRefreshTask7 - Background task to refresh cache item statuses.
 */
final class CacheRefreshTask7 extends AsyncTask<Object, Void, Object> {
    /**
     * Must be set before execute, since doInBackground dereferences it at once.
     */
    Audio58738 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        // Without a playlist or cache service there is nothing to reconcile, so the result stays
        // false.
        if (audio.playlist != null && audio.cacheService != null) {
            boolean keepCached = Preferences.isKeepCached();
            boolean downloadQueued = Preferences.isDownloadQueued();
            if (audio.playerService != null) {
                // The player's current item counts only when its playlist matches this one;
                // otherwise comparisons use AudioItem.empty().
                boolean matches = audio.playlist.matches(audio.playerService.getPlaylist());
                AudioItem currItem = matches
                        ? audio.playerService.getCurrentItem() : AudioItem.empty();
                int count = audio.playlist.size();
                // Cancellation stops the walk early; entries already updated keep their new state.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem pItem = audio.playlist.getItem(i);
                    if (pItem == null) continue;
                    String key = pItem.getUrl();
                    boolean isCurrent = pItem.isSameAs(currItem);
                    if (audio.cacheService.contains(key)) {
                        CacheItem cItem = audio.cacheService.getItem(key);
                        // A flag is cleared when keepCached is off or the key is no longer in the
                        // playlist; with keepCached on and the key listed, it stays.
                        if (cItem.isFlagged() && (!keepCached
                                || !Audio58738.isInPlaylist(audio, key))) {
                            audio.cacheService.setFlag(key, false);
                            changed = true;
                        }
                        CacheState status = cItem.getState();
                        // The else-if means a QUEUED entry never reaches the stop check; it
                        // downloads only if the item auto-downloads and is not local.
                        if (downloadQueued && status == CacheState.QUEUED) {
                            if (pItem.isAutoDownload() && !pItem.getOptions().isLocal()) {
                                audio.cacheService.download(pItem.getUrl(), false, false);
                            }
                        } else if ((status == CacheState.PLAYING
                                || status == CacheState.STREAMING)
                                && (!matches || !isCurrent)) {
                            // If the playlists differ, every PLAYING or STREAMING entry becomes
                            // STOPPED.
                            changed = true;
                            audio.cacheService.setStatus(key, CacheState.STOPPED);
                        }
                    }
                    // Applies even when the key was not in the cache; streaming beats plain
                    // playing, and a player neither playing nor paused leaves the status alone.
                    if (matches && isCurrent) {
                        if (audio.playerService.isPlaying()) {
                            if (audio.playerService.isStreaming()) {
                                changed = true;
                                audio.cacheService.setStatus(key, CacheState.STREAMING);
                            } else {
                                changed = true;
                                audio.cacheService.setStatus(key, CacheState.PLAYING);
                            }
                        } else if (audio.playerService.isPaused()) {
                            changed = true;
                            audio.cacheService.setStatus(key, CacheState.PAUSED);
                        }
                    }
                }
            } else {
                // Not connected to the player service: only clear cache flags
                int count = audio.playlist.size();
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem pItem = audio.playlist.getItem(i);
                    if (pItem == null) continue;
                    String key = pItem.getUrl();
                    if (audio.cacheService.contains(key)
                            && audio.cacheService.getItem(key).isFlagged()
                            && (!keepCached || !Audio58738.isInPlaylist(audio, key))) {
                        changed = true;
                        audio.cacheService.setFlag(key, false);
                    }
                }
            }
        } else {
            changed = false;
        }
        return changed;
    }

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(Object resultObj) {
        // doInBackground always returns a boxed boolean, so this cast holds.
        boolean result = (Boolean) resultObj;
        if (!isCancelled() && result) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
