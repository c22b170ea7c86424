/*
 * Checks the cache service's record for each playlist item against storage and player state on a
 * background thread, then refreshes the list if any record changed. doInBackground walks
 * activity.playlist by index. It clears the cached flag where storage is unreadable or
 * Audio58737.access$3300 returns false, and requests downloads for QUEUED items. It resets PLAYING
 * or STREAMING entries that are not current, and sets the current item's status from the player
 * service. It returns a Boolean change flag, which onPostExecute uses on the UI thread to call
 * notifyDataSetChanged on the list adapter.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio58737CacheSyncTask extends AsyncTask
{

    /**
     * Owning activity; it must be assigned before execute, because doInBackground reads it without
     * a null check.
     */
    Audio58737 activity;

    Audio58737CacheSyncTask()
    {
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // Without a playlist or a cache service there is nothing to check, so the result is false
        // and the list is not refreshed.
        if(activity.playlist != null && activity.cacheService != null)
        {
            boolean storageReadable = StorageUtils.isReadable();
            boolean storageWritable = StorageUtils.isWritable();
            if(activity.service != null)
            {
                // Status updates apply only when the activity shows the same playlist the player
                // service holds; otherwise currentItem is AudioItem.empty() and the status block
                // below is skipped because isCurrentPlaylist is false.
                boolean isCurrentPlaylist = activity.playlist.isSameAs(activity.service.getPlaylist());
                AudioItem currentItem = isCurrentPlaylist ? activity.service.getCurrentItem() : AudioItem.empty();
                int count = activity.playlist.size();
                changed = false;
                // isCancelled() is tested on every pass, so cancel(true) stops the loop early and
                // the result covers only the items already visited.
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = activity.playlist.get(i);
                    if(item != null)
                    {
                        // The item URL is the key for every lookup and update on the cache
                        // service.
                        String key = item.getUrl();
                        boolean isCurrentItem = item.matches(currentItem);
                        if(activity.cacheService.contains(key))
                        {
                            CacheItem cacheItem = activity.cacheService.getItem(key);
                            // drop the cached flag when the cached file can no longer be found
                            if(cacheItem.isCached() && !(storageReadable && Audio58737.access$3300(activity, key)))
                            {
                                activity.cacheService.setFlag(key, false);
                                changed = true;
                            }
                            // Example: a QUEUED item on writable storage that is cacheable and not
                            // local gets a download request; a QUEUED item on unwritable storage
                            // falls to the else branch, which does nothing because its state is
                            // neither PLAYING nor STREAMING.
                            CacheState state = cacheItem.getState();
                            if(storageWritable && state == CacheState.QUEUED)
                            {
                                // A download request does not set changed, so on its own it does
                                // not refresh the list.
                                if(item.isCacheable() && !item.getSource().isLocal())
                                    activity.cacheService.download(item.getUrl(), false, false);
                            } else
                            if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentItem))
                            {
                                // A PLAYING or STREAMING entry is reset to STOPPED when it is not
                                // the service's current item, or when this playlist is not the
                                // service's playlist.
                                activity.cacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This block runs even when the cache service had no record for the key; a
                        // current item that is neither playing nor paused keeps whatever status it
                        // had.
                        if(isCurrentPlaylist && isCurrentItem)
                        {
                            if(activity.service.isPlaying())
                            {
                                if(activity.service.isStreaming())
                                {
                                    activity.cacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    activity.cacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(activity.service.isPaused())
                            {
                                activity.cacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else
            {
                // With no player service bound, only the cached flags are checked; no status
                // changes or downloads happen.
                int count = activity.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = activity.playlist.get(i);
                    if(item != null)
                    {
                        String key = item.getUrl();
                        if(activity.cacheService.contains(key) && activity.cacheService.getItem(key).isCached() && !(storageReadable && Audio58737.access$3300(activity, key)))
                        {
                            activity.cacheService.setFlag(key, false);
                            changed = true;
                        }
                    }
                }
            }
        } else
        {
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
        // onPostExecute runs on the UI thread, which is where the adapter may be touched.
        Boolean result = (Boolean)obj;
        // The extra isCancelled() check keeps a task cancelled late from refreshing the list.
        if(!isCancelled() && result.booleanValue())
        {
            // A null adapter is tolerated, so the task can finish before the list has an adapter.
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
