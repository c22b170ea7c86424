/*
 * Calls the AudioService's runDelayedTask whenever posted to a handler.
 */
package com.mivorio.dev378700.app452438;

final class ServiceRunnable implements Runnable
{
	final AudioService	service;

	ServiceRunnable(AudioService service)
	{
		this.service = service;
	}

	public final void run()
	{
		service.runDelayedTask();
	}
}
