/*
 * Walks the playlist on a background thread and brings each item's entry in the audio cache
 * service into line with disk and player state. Cached flags are cleared when caching is
 * unavailable or the file is gone. Queued items may be sent to download, and stale PLAYING or
 * STREAMING marks become STOPPED. The player's current item gets PLAYING, STREAMING or PAUSED. The
 * result says whether anything changed, and onPostExecute then redraws the list adapter. audio
 * must be assigned before execute, since it is read without a null check.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
    /**
     * Read from the background thread without locking while the UI thread may also use it.
     */
    Audio58713 audio;

    @Override
    protected final Object doInBackground(final Object[] pars) {
        // Set whenever a flag or status is written, so the adapter redraws only when needed.
        boolean changed = false;
        if ((audio.playlist != null) && (audio.audioCacheService != null)) {
            // Read once per run so every item is judged against the same settings.
            final boolean autoCache = Preferences.isCacheAvailable();
            final boolean deferLoad = Preferences.isAutoDownloadEnabled();
            if (audio.audioService != null) {
                // The current item only counts when the service is playing this playlist;
                // otherwise each item is compared with AudioItem.empty().
                final boolean isPlaying =
                        audio.playlist.isSame(audio.audioService.getPlaylist());
                final AudioItem playerItem =
                        isPlaying ? audio.audioService.getCurrentItem() : AudioItem.empty();
                final int count = audio.playlist.size();
                // Stops early once cancelled, leaving later items as they were.
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    final AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        final String path = item.getPath();
                        final boolean isItem = item.matches(playerItem);
                        if (audio.audioCacheService.contains(path)) {
                            CacheItem cacheItem = audio.audioCacheService.getItem(path);
                            // Cached entries whose file is no longer there are unflagged
                            if (cacheItem.isCached() &&
                                !(autoCache && audio.cachedFileExists(path))) {
                                audio.audioCacheService.setFlag(path,
                                                                false);
                                changed = true;
                            }
                            final CacheState state = cacheItem.getState();
                            // With auto-download on, a QUEUED downloadable item with incomplete
                            // cache info is passed to download. This branch does not set changed,
                            // so a download alone does not redraw the list.
                            if (deferLoad && state == CacheState.QUEUED) {
                                if (item.isDownloadable() &&
                                    !item.getCacheInfo().isComplete()) {
                                    audio.audioCacheService
                                              .download(item.getPath(),
                                                        false,
                                                        false);
                                }
                            } else if (state == CacheState.PLAYING ||
                                       state ==
                                       CacheState.STREAMING) {
                                // A PLAYING or STREAMING mark on an item the player is not on is
                                // reset to STOPPED, for example after playback moved to another
                                // track.
                                if (!isPlaying || !isItem) {
                                    audio.audioCacheService
                                             .setStatus(path,
                                                        CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // Runs even for items without a cache entry, so the current item gets a
                        // status written either way. When the player is neither playing nor
                        // paused, the status is left as it was.
                        if (isPlaying && isItem) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.audioCacheService
                                             .setStatus(path,
                                                        CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    audio.audioCacheService
                                             .setStatus(path,
                                                        CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.audioCacheService
                                         .setStatus(path,
                                                    CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a playback service only the missing-file check runs; no status is
                // changed.
                final int count = audio.playlist.size();
                for (int i = 0; i < count && !this.isCancelled();
                     i++) {
                    final AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        final String path = item.getPath();
                        if (audio.audioCacheService.contains(path) &&
                            audio.audioCacheService.getItem(path).isCached() &&
                            !(autoCache && audio.cachedFileExists(path))) {
                            audio.audioCacheService.setFlag(path,
                                                            false);
                            changed = true;
                        }
                    }
                }
            }
        }
        return new Boolean(changed);
    }

    /**
     * Nothing to undo, since results are applied only in onPostExecute.
     */
    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final Boolean changed = ((Boolean)result);
        // Redraws only when the task was not cancelled and some entry changed.
        if (!this.isCancelled() &&
            changed.booleanValue()) {
            final BaseAdapter adapter =
                    ((BaseAdapter)audio.getListAdapter());
            // getListAdapter can return null, in which case the notify is skipped.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
