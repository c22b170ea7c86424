/*
 * Deletes the file whose path is the first execute argument on a background thread, then reports
 * the boolean result to a DeleteCallback2 on the UI thread.
 */
package com.mivorio.dev378700.app452438;

import android.os.AsyncTask;

import java.io.File;

/**
 * Asynchronously delete a file from disk.
 */
final class FileDeleteTask extends AsyncTask implements TrackInfoTask
{
	private DeleteCallback2 callback;

	public FileDeleteTask(DeleteCallback2 callback)
	{
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object[] file)
	{
		File source = new File((String) file[0]);
		boolean returnValue = false;
		// A task cancelled before this point skips the delete and returns false.
		if (!isCancelled())
		{
			returnValue = source.delete();
		}

		return new Boolean(returnValue);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean valid = (Boolean) result;
		// onCancelled also nulls the callback, so a cancelled delete does not reach it.
		if (!isCancelled() && callback != null)
		{
			callback.onDeleted(valid.booleanValue());
		}
	}

	@Override
	protected final void onCancelled()
	{
		// stop callback from being called when we are done.
		callback = null;
	}

}
