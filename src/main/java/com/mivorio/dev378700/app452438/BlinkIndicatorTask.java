/*
 * Runnable that sets the activity's blinkView to visible or invisible according to blinkVisible
 * and then flips the flag, so repeated runs alternate; it does nothing while blinkView is null.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class BlinkIndicatorTask implements Runnable
{
	final Audio58730		activity;

	BlinkIndicatorTask(Audio58730 newVal)
	{
		activity = newVal;
	}

	@Override
	public final void run()
	{
		if (activity.blinkView != null)
		{
			if (activity.blinkVisible)
				activity.blinkView.setVisibility(View.VISIBLE);
			else
				activity.blinkView.setVisibility(View.INVISIBLE);
			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}
