/*
 * Brings the cache service's records for the Audio58736 playlist in line with storage and player
 * state off the UI thread, then refreshes the list on a change. For each item, doInBackground
 * clears the cached flag where storage is unreadable or Audio58736.access$3300 returns false. It
 * requests downloads for QUEUED items and resets PLAYING or STREAMING entries that are no longer
 * current. It sets the current item's status from the player service. The Boolean it returns tells
 * onPostExecute whether to call notifyDataSetChanged.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask
{

    /**
     * Must be set before execute; doInBackground reads it without a null check.
     */
    Audio58736 activity;

    CacheSyncTask2()
    {
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // A missing playlist or cache service yields false, so nothing is refreshed.
        if(activity.playlist != null && activity.cacheService != null)
        {
            boolean storageReadable = StorageUtils.isReadable();
            boolean storageWritable = StorageUtils.isWritable();
            if(activity.service != null)
            {
                // Only when the activity shows the service's own playlist does the current item
                // count; otherwise currentItem is AudioItem.empty() and the status block is
                // skipped.
                boolean isCurrentPlaylist = activity.playlist.isSameAs(activity.service.getPlaylist());
                AudioItem currentItem = isCurrentPlaylist ? activity.service.getCurrentItem() : AudioItem.empty();
                int count = activity.playlist.size();
                changed = false;
                // The cancel check on each pass lets cancel(true) end the scan early; changed then
                // reflects only the items visited.
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = activity.playlist.get(i);
                    if(item != null)
                    {
                        // The URL keys every cache-service call for this item.
                        String key = item.getUrl();
                        boolean isCurrentItem = item.matches(currentItem);
                        if(activity.cacheService.contains(key))
                        {
                            CacheItem cacheItem = activity.cacheService.getItem(key);
                            // drop the cached flag when the cached file can no longer be found
                            if(cacheItem.isCached() && !(storageReadable && Audio58736.access$3300(activity, key)))
                            {
                                activity.cacheService.setFlag(key, false);
                                changed = true;
                            }
                            // Example: QUEUED with writable storage requests a download when the
                            // item is cacheable and not local; QUEUED without writable storage
                            // reaches the else branch and changes nothing, as it is neither
                            // PLAYING nor STREAMING.
                            CacheState state = cacheItem.getState();
                            if(storageWritable && state == CacheState.QUEUED)
                            {
                                // The download request leaves changed untouched, so it does not
                                // refresh the list by itself.
                                if(item.isCacheable() && !item.getSource().isLocal())
                                    activity.cacheService.download(item.getUrl(), false, false);
                            } else
                            if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentItem))
                            {
                                // An entry still PLAYING or STREAMING that is not the service's
                                // current item, or that belongs to another playlist, becomes
                                // STOPPED.
                                activity.cacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs whether or not the cache service had a record for the key;
                        // neither playing nor paused leaves the status as it was.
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
                // Without a player service only the cached flags are checked; statuses and
                // downloads are left alone.
                int count = activity.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = activity.playlist.get(i);
                    if(item != null)
                    {
                        String key = item.getUrl();
                        if(activity.cacheService.contains(key) && activity.cacheService.getItem(key).isCached() && !(storageReadable && Audio58736.access$3300(activity, key)))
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
        // This runs on the UI thread, so the adapter can be notified here.
        Boolean result = (Boolean)obj;
        // A task cancelled after its work finished skips the refresh.
        if(!isCancelled() && result.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            // A missing adapter is allowed and simply skips the refresh.
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
