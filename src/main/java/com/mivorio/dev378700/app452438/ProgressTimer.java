/*
 * Runs a task every interval milliseconds, 500 by default, from start until stop removes the
 * pending tick; start does nothing while already running.
 */
package com.mivorio.dev378700.app452438;

import android.os.Handler;

final public class ProgressTimer
{
	Handler			handler;

	Runnable		task;

	private boolean	running;

	Runnable		repeatRunnable;

	int				interval	= 500;

	public ProgressTimer(Runnable runnable)
	{
		if (runnable != null)
		{
			task = runnable;
			repeatRunnable = new RepeatingTickRunner(this);
		}
		// A Handler built this way posts to the constructing thread's looper, so ticks run on that
		// thread.
		handler = new Handler();
	}

	public final void start()
	{
		if (!running)
		{
			handler.postDelayed(repeatRunnable, interval);
			running = true;
		}
	}

	public final void stop()
	{
		handler.removeCallbacks(repeatRunnable);
		running = false;
	}

}
