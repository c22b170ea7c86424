/*
 * Seek bar listener for Audio58730 that handles only user changes while a player service exists.
 * It seeks when canSeek allows and passes access$3000(progress) to access$5600 even when seeking
 * is not allowed. Changes set in code, such as those from ProgressUpdateTask3, have fromUser false
 * and are skipped.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio58730		activity;

	ProgressSeekListener(Audio58730 newVal)
	{
		activity = newVal;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser && activity.service != null)
		{
			if (activity.canSeek())
				activity.service.seekTo(progress);
			Audio58730.access$5600(activity, Audio58730.access$3000(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
