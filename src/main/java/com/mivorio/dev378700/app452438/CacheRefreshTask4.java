/*
 * Scans the activity's playlist in the background and brings the cache service's per-item flags
 * and states in line with the preferences and the bound playback service. When anything changes,
 * it asks the list adapter to redraw. doInBackground returns a Boolean that becomes true once any
 * setFlag or setStatus call is made, and onPostExecute reads it on the UI thread. The activity
 * field must be assigned before execute, because it is read without a null check. Both loops stop
 * between items once the task is cancelled.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask4 extends AsyncTask {
    /**
     * Owning activity; it supplies the playlist, both services and the list adapter, and must be
     * set before the task runs.
     */
    Audio58723 activity;

    protected final Object doInBackground(Object params[]) {
        boolean refreshUi = false;
        if (activity.playlist != null && activity.cacheService != null) {
            // Both preferences are read once per run, so a change made while the loop runs takes
            // effect only on the next run.
            boolean confirmClear = Preferences.isConfirmClearEnabled();
            boolean download = Preferences.isAutoDownloadEnabled();
            if (activity.audioService != null) {
                //Playback service is bound.
                boolean isActive = activity.playlist.matches(activity.audioService.getPlaylist());
                // When the shown playlist is not the one the service holds, current is
                // AudioItem.empty() and isActive is false, so every PLAYING or STREAMING entry
                // below is set to STOPPED.
                AudioItem current = (isActive) ? activity.audioService.getCurrentItem() : AudioItem.empty();
                int count = activity.playlist.size();
                // Testing isCancelled on each pass lets cancel() end a long scan between two
                // items.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String localPath = item.getPath();
                        boolean currentItem = item.isSameAs(current);
                        if (activity.cacheService.contains(localPath)) {
                            CacheItem cacheItem = activity.cacheService.getItem(localPath);
                            if (cacheItem.getFlag()) {
                                // A flagged entry is cleared unless confirm-clear is on and the
                                // file is stored locally; in that case the flag is left as it is.
                                if (confirmClear && activity.isStoredLocally(localPath)) {
                                    //Dont clear this item.
                                } else {
                                    activity.cacheService.setFlag(localPath, false);
                                    refreshUi = true;
                                }
                            }
                            CacheState state = cacheItem.getState();
                            // Example: with auto download on and state QUEUED, a cacheable item
                            // whose download is not complete gets download(path, false, false).
                            // This branch leaves refreshUi unchanged.
                            if (download && state == CacheState.QUEUED) {
                                if (item.isCacheable()) {
                                    if (!item.getDownload().isComplete()) {
                                        activity.cacheService.download(item.getPath(), false, false);
                                    }
                                }
                            } else if (state == CacheState.PLAYING ||
                                    state == CacheState.STREAMING) {
                                // A PLAYING or STREAMING state is kept only for the item the
                                // service is currently on in the active playlist; any other such
                                // entry becomes STOPPED.
                                if (!isActive || !currentItem) {
                                    activity.cacheService.setStatus(localPath, CacheState.STOPPED);
                                    refreshUi = true;
                                }
                            }
                        }
                        // This block does not depend on contains(), so the current item's status
                        // is set from the service whether or not it already had a cache entry; if
                        // the service is neither playing nor paused, nothing is set.
                        if (isActive && currentItem) {
                            //Sync the status of the current playback item.
                            if (activity.audioService.isPlaying()) {
                                //Playing or streaming
                                if (activity.audioService.isStreaming()) {
                                    activity.cacheService.setStatus(localPath, CacheState.STREAMING);
                                    refreshUi = true;
                                } else {
                                    activity.cacheService.setStatus(localPath, CacheState.PLAYING);
                                    refreshUi = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                //Paused
                                activity.cacheService.setStatus(localPath, CacheState.PAUSED);
                                refreshUi = true;
                            }
                        }
                    }
                }
            } else {
                //No playback service. Check all items for cached ones
                //and clear if necessary.
                int count = activity.playlist.size();
                // Without a playback service, only flags are cleared; states and queued downloads
                // are left untouched.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String localPath = item.getPath();
                        if (activity.cacheService.contains(localPath)) {
                            CacheItem cacheItem = activity.cacheService.getItem(localPath);
                            if (cacheItem.getFlag()) {
                                if (confirmClear && activity.isStoredLocally(localPath)) {
                                    //Dont clear this item.
                                } else {
                                    activity.cacheService.setFlag(localPath, false);
                                    refreshUi = true;
                                }
                            }
                        }
                    }
                }

            }
        }
        // The raw AsyncTask passes its result as Object, so the flag is boxed here and cast back
        // in onPostExecute.
        return new Boolean(refreshUi);
    }

    protected final void onPostExecute(Object result) {
        Boolean refreshUi = (Boolean) result;
        // Nothing is redrawn if the task was cancelled or no change was made.
        if (!this.isCancelled()) {
            if (refreshUi.booleanValue()) {
                // notifyDataSetChanged makes the list rebind its rows so the new flags and states
                // show; a null adapter is skipped.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Cancellation needs no cleanup: the loops only stop early, and any flag or status changes
     * already made stay in place.
     */
    protected final void onCancelled() {
    }
}
