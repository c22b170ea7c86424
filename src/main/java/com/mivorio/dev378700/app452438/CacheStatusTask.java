/*
 * Background task that walks the activity's playlist and brings the cache service's entries in
 * line with the preferences and the player's state. It returns true when it changed anything, and
 * onPostExecute then refreshes the list adapter on the UI thread. Without a player service it only
 * clears saved flags. With a player service it can also start downloads and set entries to
 * stopped, playing, streaming or paused. audio is a plain field, so the caller must assign it
 * before execute.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask
{
  Audio58714 audio;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean bFlag = false;
    // Without a playlist or a cache service the task returns false at once and changes nothing.
    if ((this.audio.playlist == null) || (this.audio.audioCacheService == null))
    {
      if (this.audio.playlist != null) {
        AudioCacheService service = this.audio.audioCacheService;
      }
      return Boolean.valueOf(bFlag);
    }
    boolean keepCached = Preferences.keepCached();
    boolean autoCache = Preferences.autoCache();
    AudioItem currentItem;
    boolean isCurrent;
    int iCount;
    if (audio.audioService != null) {
      // isCurrent is true only when the service's playlist matches this one. In that case
      // currentItem is the service's current item; otherwise it is AudioItem.empty().
      isCurrent = this.audio.playlist.matches(this.audio.audioService.getPlaylist());
      currentItem = isCurrent ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
      iCount = this.audio.playlist.size();
      // The loop checks isCancelled on every pass, so a cancel leaves the remaining items
      // untouched.
      for (int i = 0; (i < iCount) && (!isCancelled()); i++) {
        AudioItem item = this.audio.playlist.getItem(i);
        if (item != null) {
          String itmUrl = item.getUrl();
          boolean differs = item.isSameAs(currentItem);
          if (this.audio.audioCacheService.contains(itmUrl)) {
            CacheItem cacheItem = this.audio.audioCacheService.getItem(itmUrl);
            // A saved entry loses its flag unless keepCached is on and the track is in use. With
            // keepCached false every saved entry is cleared; with keepCached true only tracks not
            // in use are cleared.
            if ((cacheItem.isSaved()) && ((!keepCached) || (!this.audio.isTrackInUse(itmUrl))))
            {
              this.audio.audioCacheService.setFlag(itmUrl, false);
              bFlag = true;
            }
            CacheState state = cacheItem.getState();
            // With autoCache on, a queued entry starts a download only for cacheable, non-local
            // items. The else-if means a queued entry is never also stopped in the branch below.
            if ((autoCache) && (state == CacheState.QUEUED)) {
              if ((item.isCacheable()) && (!item.getSource().isLocal())) {
                this.audio.audioCacheService.download(item.getUrl(), false, false);
              }
            } else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && 
              (
              (!isCurrent) || (!differs)))
            {
              // A playing or streaming entry is set to STOPPED when this playlist is not the
              // service's, or when isSameAs did not report the item as the current one.
              this.audio.audioCacheService.setStatus(itmUrl, CacheState.STOPPED);
              bFlag = true;
            }
          }

          // For the matched item, the service's live state is written next: streaming or playing
          // if it is playing, or paused if it is paused. Any other state leaves the entry as set
          // above. This block runs even when the cache has no entry for the URL.
          if ((isCurrent) && (differs))
          {
            if (this.audio.audioService.isPlaying()) {
              if (this.audio.audioService.isStreaming()) {
                this.audio.audioCacheService.setStatus(itmUrl, CacheState.STREAMING);
                bFlag = true;
              } else {
                this.audio.audioCacheService.setStatus(itmUrl, CacheState.PLAYING);
                bFlag = true;
              }
            } else if (this.audio.audioService.isPaused()) {
              this.audio.audioCacheService.setStatus(itmUrl, CacheState.PAUSED);
              bFlag = true;
            }

          }

        }

      }

    }
    else
    {
      // Without a player service only the saved-flag rule is applied, and no downloads or state
      // changes happen.
      iCount = this.audio.playlist.size();
      for (int i = 0; (i < iCount) && (!isCancelled()); i++) {
        AudioItem item = this.audio.playlist.getItem(i);
        if (item != null) {
          String itmUrl = item.getUrl();
          if (this.audio.audioCacheService.contains(itmUrl)) {
            CacheItem cacheItem = this.audio.audioCacheService.getItem(itmUrl);
            if ((cacheItem.isSaved()) && ((!keepCached) || (!this.audio.isTrackInUse(itmUrl))))
            {
              this.audio.audioCacheService.setFlag(itmUrl, false);
              bFlag = true;
            }
          }
        }
      }
    }
    return Boolean.valueOf(bFlag);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Boolean bRefresh = (Boolean)result;
    // The adapter is refreshed only if the task was not cancelled and something changed. The cast
    // assumes the list adapter is a BaseAdapter.
    if ((!isCancelled()) && (bRefresh.booleanValue())) {
      BaseAdapter listAdapter = (BaseAdapter)audio.getListAdapter();
      if (listAdapter != null)
        listAdapter.notifyDataSetChanged();
    }
  }
}
