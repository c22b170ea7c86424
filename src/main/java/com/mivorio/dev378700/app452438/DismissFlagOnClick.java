/*
 * Click listener that sets infoDialogShowing to false for any button, because the which argument
 * is ignored, matching the cancel path.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class DismissFlagOnClick implements DialogInterface.OnClickListener
{
	final Audio58730		activity;

	DismissFlagOnClick(Audio58730 anActivity)
	{
		activity = anActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.infoDialogShowing = false;
	}
}
