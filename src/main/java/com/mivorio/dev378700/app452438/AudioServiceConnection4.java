/*
 * Connects AudioActivityAlt to the audio service. On connect it stores the service, marks it
 * bound, brings the activity and service playlists into line, restarts auto-play if requested and
 * refreshes the controls. On disconnect it only clears the bound flag. The playlist step must run
 * after audioService is assigned, because every branch of it calls into the service.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection {
	final AudioActivityAlt audio;
	
	AudioServiceConnection4(AudioActivityAlt a) { 
		audio = a; 
	} 		
	
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The cast assumes the bound service hands back a ServiceBinder; any other IBinder throws
        // ClassCastException here.
        ServiceBinder binder = (ServiceBinder)service;
        audio.audioService = (AudioService)binder.getService();
        audio.serviceBound = true;
        
        audio.onAudioServiceConnected();

        AudioActivityAlt.refreshPlaybackState();
        
        if (audio.audioService.getState() == PlaybackState.Paused) {
        	AudioActivityAlt.handlePaused(audio);
        }
        
        if (audio.playlist != null && audio.audioService != null) {
        	// Sync the playlist between this activity and the service
    		Playlist current = audio.audioService.getPlaylist();
    		// An empty or missing service playlist is seeded from the activity's list and loaded.
    		// Otherwise the service's list wins whenever the two differ, and the adapter is
    		// pointed at it so the rows match what the service holds.
    		if (current == null || current.size() == 0) {
    			audio.audioService.setPlaylist(audio.playlist);
    			audio.audioService.load();
    			audio.audioService.setPlayOrder(AudioActivityAlt.getPlayOrder());
    		}
    		else {
    			if (audio.playlist.isChanged(current)) {
    				audio.playlist = current;
    				audio.audioService.load();
    				audio.audioService.setPlayOrder(AudioActivityAlt.getPlayOrder());
    				
    				AudioActivityAlt.getPlayOrder();
					PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(current);
					}
    			}	    		
    		}
    		
    		AudioActivityAlt.getPlayOrder();
        
    		if (audio.autoPlay) {
            	AudioActivityAlt.restoreAutoPlay(audio);
            	AudioActivityAlt.startAutoPlay(audio);
            }
        }
        
        AudioActivityAlt.updateControls(audio);
    }

    public final void onServiceDisconnected(ComponentName className) {
    	audio.serviceBound = false;
    }    
}
