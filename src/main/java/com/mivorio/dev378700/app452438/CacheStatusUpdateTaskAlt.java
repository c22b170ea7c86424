/*
 * Runs the same reconciliation pass as the AudioActivity task, but for AudioActivityAlt. For each
 * playlist item it clears cache flags, downloads queued entries and sets playback statuses from
 * the audio service. onPostExecute notifies the list adapter only when something changed and the
 * task was not cancelled. The audio field is read on the worker thread and must be set before
 * execute.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusUpdateTaskAlt extends AsyncTask {
	// Reference to outer class
	AudioActivityAlt audio;
	
	@Override
    protected final Object doInBackground(Object... params) {
 		boolean statusUpdated = false;
		
    	// A missing playlist or cache service ends the pass with false.
    	if (audio.playlist == null || audio.cacheService == null) {
    		statusUpdated = false;
    	}
    	else {
    		boolean autoClean = Preferences.isAutoClean();
    		boolean autoDownload = Preferences.isAutoDownload();
    		
    		if (audio.audioService != null) {
    			CacheState state;
    			AudioItem currentItem;
    			
    			// If the service holds a different playlist, AudioItem.empty() becomes the current
    			// item, so no row matches and any PLAYING or STREAMING entry is set to STOPPED.
    			boolean matchPlaylist = audio.playlist.matches(audio.audioService.getPlaylist());
    			if (matchPlaylist) {
    				currentItem = audio.audioService.getCurrentItem();
    			}
    			else {
    				currentItem = AudioItem.empty();
    			}
        		
    			AudioItem item;
    			boolean matchCurrent;
    			CacheItem cached;
    			String url;
    			
    			int itemCount = audio.playlist.size();
    			for (int i = 0; i < itemCount && !isCancelled(); i++) {
    				item = audio.playlist.getItemAt(i);
    				
    				if (item != null) {
    	    			url = item.getUrl();
    	    			matchCurrent = item.isSameAs(currentItem);
    	    			
		    			if (audio.cacheService.contains(url)) {
		    				cached = audio.cacheService.getItem(url);
		    				
		    				// The flag is kept only when auto-clean is on and isUrlInUse reports
		    				// the URL in use; in every other case it is cleared.
		    				if (cached.isFlagged() && (!autoClean || !AudioActivityAlt.isUrlInUse(audio, url))) {
		    					audio.cacheService.setFlag(url, false);
		    					statusUpdated = true;
		    				}
		    				
		    				state = cached.getState();	
		    				
		    				if (autoDownload && state == CacheState.QUEUED) {
		    					// Auto-download acts only on QUEUED entries whose item is
		    					// downloadable and whose owner string is non-empty.
		    					if (item.isDownloadable() && !item.getOwner().isEmpty()) {
		    						audio.cacheService.download(item.getUrl(), false, false);
		    					}
		    				}
		    				else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
		    					// Entries left as playing or streaming are stopped when they are
		    					// not the service's current item in the matching playlist.
		    					if (!matchPlaylist || !matchCurrent) {
			    					audio.cacheService.setStatus(url, CacheState.STOPPED);
		    						statusUpdated = true; 
		    					}
		    				}
		    			}
		    			
		    			// The current item then gets STREAMING, PLAYING or PAUSED from the
		    			// service; a stopped service leaves the earlier status.
		    			if (matchPlaylist && matchCurrent) {
		    				if (audio.audioService.isPlaying()) {
		    					if (audio.audioService.isStreaming()) {
		    						audio.cacheService.setStatus(url, CacheState.STREAMING);
		    						statusUpdated = true;
		    					}
		    					else {
		    						audio.cacheService.setStatus(url, CacheState.PLAYING);
		    						statusUpdated = true;
		    					}
		    				}
		    				else if (audio.audioService.isPaused()) {
		    					audio.cacheService.setStatus(url, CacheState.PAUSED);
		    					statusUpdated = true;
		    				}
		    			}
    				}
    			}	
    		}
    		else {
     			// With no audio service bound, only cache flags are cleared.
     			AudioItem item;
    			CacheItem cached;
    			String url;   			
    			
    			int itemCount = audio.playlist.size();
    			for (int i = 0; i < itemCount && !isCancelled(); i++) {
    				item = audio.playlist.getItemAt(i);
    				
    				if (item != null) {
    	    			url = item.getUrl();
		    			if (audio.cacheService.contains(url)) {
		    				cached = audio.cacheService.getItem(url);
		    				
		    				if (cached.isFlagged() && (!autoClean || !AudioActivityAlt.isUrlInUse(audio, url))) {
		    					audio.cacheService.setFlag(url, false);
		    					statusUpdated = true;
		    				}
		    			}
    				}
    			}
    		}
    	}

		return new Boolean(statusUpdated);
	}
	
	@Override
	protected final void onCancelled() {
	}	
    
   	@Override
    protected final void onPostExecute(Object result) {
   		Boolean updated = (Boolean)result;
   		
   		// A cancelled task or a false result leaves the list unredrawn.
   		if (!isCancelled() && updated) {
   			BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
   	    	if (adapter != null) {
   	    		adapter.notifyDataSetChanged();
   	    	}        		
   		}
    }
}
