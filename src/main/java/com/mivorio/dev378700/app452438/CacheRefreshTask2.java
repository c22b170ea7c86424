/*
 * Background task that walks the Audio58721 playlist and corrects each item's entry in the cache
 * service. A cached mark is removed when caching is off or the file is missing. When a playback
 * service is bound, several more corrections apply. Stale playing or streaming states become
 * stopped, queued items are requested again when auto-caching is on, and the current item gets a
 * playing, streaming or paused state. doInBackground reports whether any state changed, and
 * onPostExecute refreshes the list adapter only when the result is true and the task was not
 * cancelled.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask
{
  // Brings the cache states of the playlist items in line with the files and the player.
  @Override
  protected final Object doInBackground(Object[] objects)
  {
    // Set true by each setCached or setState call; a queueDownload alone leaves it false.
    boolean changed;
    if ((this.audio.playlist != null) && (this.audio.audioCacheService != null))
    {
      boolean bool1 = Preferences.isCacheEnabled();
      boolean bool2 = Preferences.isAutoCacheEnabled();
      if (this.audio.audioService != null)
      {
        // The service's current item is used only when the activity's playlist matches the
        // service's; otherwise each entry is compared with AudioItem.empty().
        boolean bool3 = this.audio.playlist.matches(this.audio.audioService.getPlaylist());
        AudioItem localAudioItem1;
        if (bool3)
            localAudioItem1 = this.audio.audioService.getCurrentItem();
        else
          localAudioItem1 = AudioItem.empty();
        int i = this.audio.playlist.size();
        changed = false;
        // isCancelled is checked before each item, so a cancel stops the walk early and the
        // partial result is still returned.
        for (int j = 0; j < i && !isCancelled(); j++)
        {
          AudioItem localAudioItem3 = this.audio.playlist.getItem(j);
          if (localAudioItem3 != null)
          {
            String str3 = localAudioItem3.getUrl();
            boolean bool5 = localAudioItem3.matches(localAudioItem1);
            if (this.audio.audioCacheService.contains(str3))
            {
              CacheItem localCacheItem = this.audio.audioCacheService.getItem(str3);
              // A cached mark is kept only when caching is enabled and the file exists; for
              // example, with caching disabled and the file present, the mark is still cleared.
              if (localCacheItem.isCached() && !(bool1 && this.audio.cachedFileExists(str3)))
              {
                this.audio.audioCacheService.setCached(str3, false);
                changed = true;
              }
              CacheState localCacheState = localCacheItem.getState();
              // With auto-cache on, a queued item is queued again for download only if it is
              // cacheable and not local.
              if (bool2 && (localCacheState == CacheState.QUEUED))
              {
                if (localAudioItem3.isCacheable() && !localAudioItem3.getLocation().isLocal())
                  this.audio.audioCacheService.queueDownload(localAudioItem3.getUrl(), false, false);
              }
              else if (((localCacheState == CacheState.PLAYING) || (localCacheState == CacheState.STREAMING)) && (!bool3 || !bool5))
              {
                // Playing or streaming states are reset to stopped when the playlists differ or
                // the item is not the service's current item.
                this.audio.audioCacheService.setState(str3, CacheState.STOPPED);
                changed = true;
              }
            }
            // Only the current item of a matching playlist gets a live state; if the service is
            // neither playing nor paused, the item keeps its existing state.
            if (bool3 && bool5)
            {
              if (this.audio.audioService.isPlaying())
              {
                if (this.audio.audioService.isStreaming())
                {
                  this.audio.audioCacheService.setState(str3, CacheState.STREAMING);
                  changed = true;
                }
                else
                {
                  this.audio.audioCacheService.setState(str3, CacheState.PLAYING);
                  changed = true;
                }
              }
              else if (this.audio.audioService.isPaused())
              {
                this.audio.audioCacheService.setState(str3, CacheState.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        // With no playback service, only the cached marks are checked, and playing states are left
        // as they are.
        int i = this.audio.playlist.size();
        changed = false;
        for (int j = 0; j < i && !isCancelled(); j++)
        {
          AudioItem localAudioItem2 = this.audio.playlist.getItem(j);
          if (localAudioItem2 != null)
          {
            String str2 = localAudioItem2.getUrl();
            if (this.audio.audioCacheService.contains(str2) && this.audio.audioCacheService.getItem(str2).isCached()
                && !(bool1 && this.audio.cachedFileExists(str2)))
            {
              this.audio.audioCacheService.setCached(str2, false);
              changed = true;
            }
          }
        }
      }
    }
    else
    {
      changed = false;
    }
    // The Boolean is unboxed in onPostExecute.
    return new Boolean(changed);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
	  Boolean result = (Boolean)paramObject;
      // A cancelled task leaves the list untouched even if some states changed.
      if (!isCancelled())
	  {
		  if (result.booleanValue())
		  {
	        BaseAdapter localBaseAdapter = (BaseAdapter)audio.getListAdapter();
	        if (localBaseAdapter != null)
	        {
	          localBaseAdapter.notifyDataSetChanged();
	        }
	      }
	  }
  }

  Audio58721 audio;
}
