/*
 * Connects AudioActivityAlt to the cache service. On connect it stores the service, sets
 * cacheBound and asks the service to load Audio58727_cache.dat. On disconnect it clears cacheBound
 * and has the activity drop its cache connection.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7 implements ServiceConnection {
	final AudioActivityAlt audio;
	
	CacheServiceConnection7(AudioActivityAlt a) { 
		audio = a; 
	} 	
	
	public final void onServiceConnected(ComponentName className, IBinder service) {
        // Cast the IBinder and get the cache service instance
        ServiceBinder binder = (ServiceBinder)service;
        audio.cacheService = (AudioCacheService)binder.getService();   
        audio.cacheBound = true;
        
        audio.cacheService.requestLoad("Audio58727_cache.dat");
        AudioActivityAlt.getPlayOrder();		
    }

    public final void onServiceDisconnected(ComponentName className) {
    	audio.cacheBound = false;
    	AudioActivityAlt.clearCacheConnection(audio);
    	AudioActivityAlt.getPlayOrder();
    }		
}
