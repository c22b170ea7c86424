/*
 * One tick of a ProgressTimer: runs the task, then reposts itself after the interval, so ticks
 * repeat until the timer removes the callback.
 */
package com.mivorio.dev378700.app452438;

final class RepeatingTickRunner implements Runnable
{
	final ProgressTimer owner;

	RepeatingTickRunner(ProgressTimer progressTimer)
	{
		owner = progressTimer;
	}

	public final void run()
	{
		if (owner.task != null)
		{
			owner.task.run();
			owner.handler.postDelayed(owner.repeatRunnable, owner.interval);
		}
	}
}
