/*
 * Walks the playlist of Audio58725 on a worker thread and brings each entry's cache record in line
 * with the player. It clears the flag of cached entries, starts downloads of queued ones when
 * preloading is on, stops stale playing markers and marks the service's current item as playing,
 * streaming or paused. doInBackground reads the activity's playlist, cacheService and service
 * fields and returns a Boolean telling whether any record changed; onPostExecute then redraws the
 * list on the UI thread only when that Boolean is true. Without a connected player service only
 * the flag clearing runs.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// refreshes the cache entries of the Audio58725 playlist
final class CacheRefreshTask5 extends AsyncTask<Object, Integer, Object>
{
    /**
     * Owning activity; there is no constructor, so it must be assigned before execute(), because
     * doInBackground dereferences it without a null check.
     */
    Audio58725 activity;

    /**
     * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
     */
    @Override
    protected Object doInBackground(Object... params)
    {
        boolean changes = false;
        // Both playlist and cacheService are needed; if either is null both loops are skipped and
        // the task reports no changes.
        if (activity.playlist != null && activity.cacheService != null)
        {
            final boolean removeUnused = Preferences.isDeleteUnused();
            final boolean preload = Preferences.isPreloadQueued();
            if (activity.service != null)
            {
                // playlist may not match; check
                final boolean playlistMatches = activity.playlist.isSameAs(activity.service.getPlaylist());
                // When the service holds a different playlist its current item is not looked up;
                // isCurrentItem is only acted on together with playlistMatches.
                final AudioItem currentItem = (playlistMatches) ? activity.service.getCurrentItem() : AudioItem.empty();
                final int itemCount = activity.playlist.size();
                for (int i = 0; i < itemCount; i++)
                {
                    // Cancellation is checked before each item; breaking out keeps the updates
                    // already made and still returns the flag gathered so far.
                    if(isCancelled()) break;
                    final AudioItem item = activity.playlist.getItem(i);
                    if (item != null)
                    {
                        final String key = item.getKey();
                        final boolean isCurrentItem = item.matches(currentItem);
                        if (activity.cacheService.contains(key))
                        {
                            CacheItem cachedItem = activity.cacheService.getItem(key);
                            if (cachedItem.isCached())
                            {
                                // With deletion of unused entries off, isUnused is never called
                                // and every cached entry gets its flag cleared; with it on, an
                                // entry the activity reports as unused keeps its flag.
                                final boolean isUnused = removeUnused && activity.isUnused(key);
                                if (!isUnused)
                                {
                                    activity.cacheService.setFlag(key, false);
                                    changes = true;
                                }
                            }
                            CacheState state = cachedItem.getState();
                            // A queued entry starts a download only when preloading is on and the
                            // item is downloadable with incomplete download info; this path does
                            // not set changes.
                            if (preload && state == CacheState.QUEUED)
                            {
                                if (item.isDownloadable() && !item.getDownloadInfo().isComplete()) activity.cacheService.download(item.getKey(), false, false);
                            }
                            else
                            {
                                if (state == CacheState.PLAYING || state == CacheState.STREAMING)
                                {
                                    // An entry still marked PLAYING or STREAMING that is not the
                                    // current item of the service's own playlist is set to
                                    // STOPPED.
                                    if (!playlistMatches || !isCurrentItem)
                                    {
                                        activity.cacheService.setStatus(key, CacheState.STOPPED);
                                        changes = true;
                                    }
                                }
                            }

                        }
                        // Runs even when the cache had no entry for the key; a current item that
                        // is neither playing nor paused keeps whatever status it had.
                        if (playlistMatches && isCurrentItem)
                        {
                            if (activity.service.isPlaying())
                            {
                                if (activity.service.isStreaming())
                                {
                                    activity.cacheService.setStatus(key, CacheState.STREAMING);
                                    changes = true;
                                }
                                else
                                {
                                    activity.cacheService.setStatus(key, CacheState.PLAYING);
                                    changes = true;
                                }
                            }
                            else if (activity.service.isPaused())
                            {
                                activity.cacheService.setStatus(key, CacheState.PAUSED);
                                changes = true;
                            }
                        }
                    }
                }

            }
            else
            {
                // not connected
                final int itemCount = activity.playlist.size();
                for (int i = 0; i < itemCount; i++)
                {
                    if(isCancelled()) break;
                    final AudioItem item = activity.playlist.getItem(i);
                    if (item != null)
                    {
                        final String key = item.getKey();
                        if (activity.cacheService.contains(key))
                        {
                            CacheItem cachedItem = activity.cacheService.getItem(key);
                            if (cachedItem.isCached())
                            {
                                final boolean isUnused = removeUnused && activity.isUnused(key);
                                if (!isUnused)
                                {
                                    activity.cacheService.setFlag(key, false);
                                    changes = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // no playlist or no cache service
            if (activity.playlist != null && activity.cacheService != null);
        }
        return new Boolean(changes);
    }

    /**
     * The system calls this to perform work in the UI thread and delivers the result from doInBackground()
     */
    @Override
    protected void onPostExecute(final Object result)
    {
        Boolean changes = (Boolean) result;
        if(!isCancelled())
        {
            // Unboxes the result; the list is redrawn only when some record changed, so a pass
            // with no updates costs no redraw.
            if (changes)
            {
                // refresh the list
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCancelled()
    {
    }
}
