/*
 * Background task for Audio58729 that walks its playlist against the cache service, clears cached
 * flags that should not be kept and corrects execution states. It returns whether anything
 * changed, so onPostExecute can refresh the list. The logic matches CacheRefreshTask6 step for
 * step, and the activity field must be assigned before execute.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class LegacyCacheRefreshTask extends AsyncTask
{
	Audio58729	activity;

	@Override
	protected final Object doInBackground(Object... arg0)
	{
		boolean changed = false;
		// Both the playlist and the cache service are required; otherwise the task reports no
		// change.
		if (activity.playlist != null && activity.cacheService != null)
		{
			boolean saveMedia = Preferences.isSaveMediaEnabled();
			boolean prefetch = Preferences.isPrefetchEnabled();
			if (activity.service != null)
			{
				AudioItem currentTrack;
				// Only when the service holds this same playlist is its current item used;
				// otherwise AudioItem.empty() serves as the comparison target.
				boolean isCurrent = activity.playlist.isSameAs(activity.service.getPlaylist());
				if (isCurrent)
					currentTrack = activity.service.getCurrentItem();
				else
					currentTrack = AudioItem.empty();
				int c = activity.playlist.size();
				// The loop tests isCancelled each time, so updates made before a cancel remain.
				for (int i = 0; i < c && !isCancelled(); i++)
				{
					AudioItem t = activity.playlist.get(i);
					if (t != null)
					{
						String url = t.getUrl();
						boolean isCurrentUrl = t.isSameTrack(currentTrack);
						if (activity.cacheService.contains(url))
						{
							CacheItem cacheItem = activity.cacheService.get(url);
							// A cached flag survives only when media saving is enabled and
							// access$3300 accepts the url.
							if (cacheItem.isCached() && !(saveMedia && Audio58729.access$3300(activity, url)))
							{
								activity.cacheService.setCached(url, false);
								changed = true;
							}
							ExecutionState state = cacheItem.getState();
							// With prefetch on, a QUEUED entry whose cacheable track lacks
							// available media is queued again. Otherwise, a PLAYING or STREAMING
							// entry that is not the service's current track drops to STOPPED.
							if (!prefetch || state != ExecutionState.QUEUED)
							{
								if ((state == ExecutionState.PLAYING || state == ExecutionState.STREAMING)
										&& (!isCurrent || !isCurrentUrl))
								{
									activity.cacheService.setState(url, ExecutionState.STOPPED);
									changed = true;
								}
							}
							else
							{
								if (t.isCacheable() && !t.getMedia().isAvailable())
									activity.cacheService.setQueued(t.getUrl(), false, false);
							}
						}
						// The current track then mirrors the service: STREAMING or PLAYING while
						// playing, PAUSED when paused, and untouched otherwise.
						if (isCurrent && isCurrentUrl)
						{
							if (activity.service.isPlaying())
							{
								if (activity.service.isStreaming())
								{
									activity.cacheService.setState(url, ExecutionState.STREAMING);
									changed = true;
								}
								else
								{
									activity.cacheService.setState(url, ExecutionState.PLAYING);
									changed = true;
								}
							}
							else if (activity.service.isPaused())
							{
								activity.cacheService.setState(url, ExecutionState.PAUSED);
								changed = true;
							}
						}
					}
				}
			}
			else
			{
				// With no player service, only the cached flags are reconciled.
				int c = activity.playlist.size();
				for (int i = 0; i < c && !isCancelled(); i++)
				{
					AudioItem t = activity.playlist.get(i);
					if (t != null)
					{
						String url = t.getUrl();
						if (activity.cacheService.contains(url))
						{
							CacheItem cacheItem = activity.cacheService.get(url);
							if (cacheItem.isCached() && !(saveMedia && Audio58729.access$3300(activity, url)))
							{
								activity.cacheService.setCached(url, false);
								changed = true;
							}
						}
					}
				}
			}
		}
		else if (activity.playlist != null)
		{
			AudioCacheService audioCacheService = activity.cacheService;
		}
		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean changed = (Boolean) result;
		// The list adapter is notified on the UI thread only for an uncancelled run that changed
		// something.
		if (!isCancelled() && changed.booleanValue())
		{
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
