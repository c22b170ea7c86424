/*
 * Reconciles each playlist entry's cache record with the player on a background thread and
 * refreshes the list adapter only when a record changed. The caller must assign activity before
 * execute, since doInBackground and onPostExecute dereference it without checking. Cancellation is
 * checked between entries, so a cancelled run keeps whatever it already changed and skips the
 * refresh.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class LoadTask extends AsyncTask
{
    Audio58740 activity;

    LoadTask()
    {
    }

    // Brings the cache entries of the playlist in line with the player; returns whether any entry changed
    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // Without a playlist or a cache service the task does nothing and reports false.
        if(activity.playlist != null && activity.cacheService != null) {
            boolean keepCached = Preferences.isCacheAvailable();
            boolean autoDownload = Preferences.isCacheWritable();
            if(activity.audioService != null) {
                // If the service holds a different playlist, currentItem is AudioItem.empty(), so
                // no entry matches and every PLAYING or STREAMING entry is stopped below.
                boolean samePlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem currentItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                int count = activity.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if(item != null) {
                        String s = item.getUrl();
                        boolean isCurrent = AudioItem.isSameItem(item, currentItem);
                        if(activity.cacheService.contains(s)) {
                            CacheItem cacheItem = activity.cacheService.getItem(s);
                            // An entry whose file is in the cache keeps its flag only when the cache is available.
                            if(cacheItem.isCached() && !(keepCached && Audio58740.isCached(activity, s))) {
                                activity.cacheService.setFlag(s, false);
                                changed = true;
                            }
                            // The state is read from the record fetched before setFlag. A QUEUED
                            // entry with isCacheWritable on takes the download branch and skips
                            // the stop check.
                            CacheState cachestate = cacheItem.getState();
                            if(autoDownload && cachestate == CacheState.QUEUED) {
                                // Only a downloadable item whose source is not live starts a
                                // download, and starting it leaves changed as it was.
                                if(item.isDownloadable() && !item.getSource().isLive())
                                    activity.cacheService.download(item.getUrl(), false, false);
                            } else
                            if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                activity.cacheService.setStatus(s, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs even when the cache has no record for the URL. For example,
                        // playing while streaming sets STREAMING, and paused sets PAUSED; changed
                        // becomes true even if the status was already that value.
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
                // With no audio service only the flag pass runs, and no status is changed.
                int count = activity.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if(item != null) {
                        String s = item.getUrl();
                        if(activity.cacheService.contains(s) && activity.cacheService.getItem(s).isCached() && !(keepCached && Audio58740.isCached(activity, s))) {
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
        // After cancellation the adapter is not notified, even if entries changed.
        if(isCancelled())
            return;
        if(result.booleanValue() && (adapter = (BaseAdapter)activity.getListAdapter()) != null)
            adapter.notifyDataSetChanged();
    }
}
