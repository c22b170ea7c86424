/*
 * Runnable that copies the service's current position into the progress bar and its label, and
 * posts activity.progressUpdater again after 1000 ms only while playing, so the updates stop once
 * playback stops.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdateTask3 implements Runnable
{
	final Audio58730		activity;

	ProgressUpdateTask3(Audio58730 newVal)
	{
		activity = newVal;
	}

	@Override
	public final void run()
	{
		if (activity.service != null)
		{
			if (activity.progressBar != null)
			{
				int pos = activity.service.getCurrentPosition();
				// A position of -1 is shown with the fixed label "0:00" instead of a formatted
				// value.
				if (pos != -1)
				{
					activity.progressBar.setProgress(pos);
					Audio58730.access$5600(activity, Audio58730.access$3000(pos));
				}
				else
				{
					activity.progressBar.setProgress(pos);
					Audio58730.access$5600(activity, "0:00");
				}
				if (activity.service.isPlaying())
					activity.progressBar.postDelayed(activity.progressUpdater, 1000L);
			}
			else
				Audio58730.access$3900();
		}
	}
}
