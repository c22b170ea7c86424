/*
 * Common cancel signature matching AsyncTask.cancel, so AsyncTask subclasses satisfy it.
 */
package com.mivorio.dev378700.app452438;

public interface TrackInfoTask
{
	public abstract boolean cancel(boolean mayInterruptIfRunning);
}
