/*
 * Runs in the background over the activity's playlist, reconciling each item's cache entry with
 * the cache preferences, the files present and the audio service's playback state. On the UI
 * thread it refreshes the list adapter if anything changed. Nothing happens when the playlist or
 * the cache service is missing, and the item loops stop as soon as the task is cancelled. The
 * activity field has no constructor and must be assigned before execute.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Syncs the cache flags and play states of the playlist items; the result tells whether the list changed.
final class CacheRefreshTask3 extends AsyncTask {
    /**
     * Assigned by the caller before execute; it is read on the background thread and again in
     * onPostExecute.
     */
    Audio58722 activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean listDirty = false;
        if (activity.playlist != null && activity.audioCacheService != null) {
            boolean staleEnabled;
            boolean autoDownload;
            if (Preferences.isCacheAvailable()) {
                staleEnabled = true;
            } else {
                staleEnabled = false;
            }
            if (Preferences.isCacheWritable()) {
                autoDownload = true;
            } else {
                autoDownload = false;
            }
            if (activity.audioService != null) {
                boolean hasService;
                // Playback state applies only when the service plays this same playlist; otherwise
                // currentItem is the empty item, so no playlist item matches it.
                if (activity.playlist.isSamePlaylist(activity.audioService.getPlaylist())) {
                    hasService = true;
                } else {
                    hasService = false;
                }
                AudioItem currentItem;
                if (hasService) {
                    currentItem = activity.audioService.getCurrentItem();
                } else {
                    currentItem = AudioItem.empty();
                }
                int size = activity.playlist.size();
                for (int pi = 0; pi < size && !isCancelled(); pi++) {
                    AudioItem item = activity.playlist.getItem(pi);
                    if (item != null) {
                        String url = item.getUrl();
                        // True when this item is the service's current item; it decides both the
                        // STOPPED reset and the live status write below.
                        boolean sc = AudioItem.isSameItem(item, currentItem);
                        if (activity.audioCacheService.contains(url)) {
                            CacheItem ci = activity.audioCacheService.getItem(url);
                            // A cached entry keeps its flag only if the cache is available and its
                            // file exists.
                            if (ci.isCached() && !(staleEnabled && activity.isFileCached(url))) {
                                activity.audioCacheService.setFlag(url, false);
                                listDirty = true;
                            }
                            CacheState state = ci.getState();
                            // A queued downloadable file that is not a live stream is downloaded
                            // again only while the cache is writable.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getSource().isLive()) {
                                    activity.audioCacheService.download(item.getUrl(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                                    && (!hasService || !sc)) {
                                // Reached only when the QUEUED branch did not apply. A PLAYING or
                                // STREAMING mark on an item that is not the service's current one,
                                // or with no matching playlist, is reset to STOPPED.
                                activity.audioCacheService.setStatus(url, CacheState.STOPPED);
                                listDirty = true;
                            }
                        }
                        // For the current item the status follows the service: STREAMING or
                        // PLAYING while playing, PAUSED while paused, and unchanged in any other
                        // state. Each such write marks the list dirty, even if the status was
                        // already the same.
                        if (hasService && sc) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(url, CacheState.STREAMING);
                                    listDirty = true;
                                } else {
                                    activity.audioCacheService.setStatus(url, CacheState.PLAYING);
                                    listDirty = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(url, CacheState.PAUSED);
                                listDirty = true;
                            }
                        }
                    }
                }
            } else {
                // With no audio service there is no current item, so only cache flags are updated.
                int size = activity.playlist.size();
                for (int pi = 0; pi < size && !isCancelled(); pi++) {
                    AudioItem item = activity.playlist.getItem(pi);
                    if (item != null) {
                        String url = item.getUrl();
                        if (activity.audioCacheService.contains(url)) {
                            CacheItem ci = activity.audioCacheService.getItem(url);
                            if (ci.isCached() && !(staleEnabled && activity.isFileCached(url))) {
                                activity.audioCacheService.setFlag(url, false);
                                listDirty = true;
                            }
                        }
                    }
                }
            }
        }
        // Boxed because the untyped AsyncTask result is cast back to Boolean in onPostExecute.
        return new Boolean(listDirty);
    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute for a cancelled run, so a cancelled
     * refresh never touches the adapter.
     */
    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean listDirty = (Boolean) result;
        // Only a run that changed at least one entry redraws the list.
        if (!isCancelled() && listDirty) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
