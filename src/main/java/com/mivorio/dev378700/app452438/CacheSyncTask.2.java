/*
 * Reconciles each playlist entry's cache record with the player on a background thread, then
 * refreshes the list only when something changed. The caller must set activity before execute,
 * because doInBackground reads its playlist, cacheService and audioService without a null check,
 * and onPostExecute reads its list adapter. The loop checks for cancellation between entries, and
 * entries already updated stay updated.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask
{
    Audio58739 activity;

    CacheSyncTask()
    {
    }

    // Brings the cache entries of the playlist in line with the player; returns whether any entry changed
    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // With no playlist or no cache service there is nothing to reconcile, so the result is
        // false.
        if(activity.playlist != null && activity.cacheService != null) {
            boolean keepCached = Preferences.keepCached();
            boolean autoDownload = Preferences.autoDownload();
            if(activity.audioService != null) {
                // When the service plays another playlist, currentItem becomes AudioItem.empty(),
                // so no entry counts as current and any entry still marked PLAYING or STREAMING is
                // stopped.
                boolean samePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem currentItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                int count = activity.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if(item != null) {
                        String s = item.getUrl();
                        boolean isCurrent = item.isSameItem(currentItem);
                        if(activity.cacheService.contains(s)) {
                            CacheItem cacheItem = activity.cacheService.getItem(s);
                            if(cacheItem.isFlagged() && !(keepCached && Audio58739.isProtected(activity, s))) {
                                activity.cacheService.setFlag(s, false);
                                changed = true;
                            }
                            // The state comes from the record fetched before setFlag ran. With
                            // autoDownload on, a QUEUED entry goes to the download check instead
                            // of the stop check, and starting a download does not set changed.
                            CacheState cachestate = cacheItem.getState();
                            if(autoDownload && cachestate == CacheState.QUEUED) {
                                if(item.isStream() && !item.getMetadata().isLive())
                                    activity.cacheService.download(item.getUrl(), false, false);
                            } else
                            if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                activity.cacheService.setStatus(s, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs whether or not the cache holds the URL. Playing and streaming
                        // gives STREAMING, playing otherwise gives PLAYING, and paused gives
                        // PAUSED; changed is set even when the status was already the same.
                        if(samePlaylist && isCurrent) {
                            if(activity.audioService.isPlaying()) {
                                if(activity.audioService.isStreaming()) {
                                    activity.cacheService.setStatus(s, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    activity.cacheService.setStatus(s, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(activity.audioService.isPaused()) {
                                activity.cacheService.setStatus(s, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without the audio service only the flag pass runs, and no status is touched.
                int count = activity.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if(item != null) {
                        String s = item.getUrl();
                        if(activity.cacheService.contains(s) && activity.cacheService.getItem(s).isFlagged() && !(keepCached && Audio58739.isProtected(activity, s))) {
                            activity.cacheService.setFlag(s, false);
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
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        BaseAdapter adapter;

        Boolean result = (Boolean) obj;
        // A cancelled task leaves the list as it is, whatever the result.
        if(isCancelled())
            return;
        if(result.booleanValue() && (adapter = (BaseAdapter)activity.getListAdapter()) != null)
            adapter.notifyDataSetChanged();
    }
}
