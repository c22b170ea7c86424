/*
 * Cancel listener that sets the activity's infoDialogShowing to false, undoing the true that the
 * success callbacks set before showDialog(2).
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class DismissFlagOnCancel implements DialogInterface.OnCancelListener
{
	final Audio58730		activity;

	DismissFlagOnCancel(Audio58730 anActivity)
	{
		activity = anActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		activity.infoDialogShowing = false;
	}
}
