package com.mivorio.dev378700.app452438;

/**
 * Called on the UI thread from onPostExecute, never after a cancel.
 */
public interface DeleteCallback2
{
	/**
	 * Callback for when a file delete has finished.
	 * 
	 * @param success true if the delete was successful, false otherwise.
	 */
	public void onDeleted(boolean success);
}
