/*
 * Cancel listener that, only when refreshTask is set, cancels it with interruption, calls
 * access$5100 and then access$4400, and removes dialog id 3; with no task it does nothing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelTrackInfoOnCancel implements DialogInterface.OnCancelListener
{
	final Audio58730		activity;

	CancelTrackInfoOnCancel(Audio58730 anActivity)
	{
		activity = anActivity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onCancel(DialogInterface dialog)
	{
		if (activity.refreshTask != null)
		{
			activity.refreshTask.cancel(true);
			Audio58730.access$5100(activity);
			Audio58730.access$4400(activity);
			activity.removeDialog(3);
		}
	}
}
