/*
 * Publishes the bound cache service to the owning AudioService: on connect the binder is cast to
 * ServiceBinder to fetch the AudioCacheService and the bound flag is set, and on disconnect both
 * are cleared.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Tracks the binding of the audio service to the audio cache service.
 */
final class AudioServiceConnection6 implements ServiceConnection
{
	final AudioService	service;

	AudioServiceConnection6(AudioService service)
	{
		this.service = service;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		ServiceBinder servicebinder = (ServiceBinder) ibinder;
		service.cacheService = (AudioCacheService) servicebinder.getService();
		service.cacheServiceBound = true;
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		service.cacheServiceBound = false;
		service.cacheService = null;
	}
}
