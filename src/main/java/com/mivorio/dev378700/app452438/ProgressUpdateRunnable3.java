/*
 * Shows the player service's position on the progress bar and through access$5600. While the
 * service reports playing, it posts activity.progressRunnable again after 1000 ms, so updates stop
 * once playback stops.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdateRunnable3
implements Runnable
{

    final Audio58737 activity;

    ProgressUpdateRunnable3(Audio58737 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if(activity.service != null)
        {
            if(activity.progressBar != null)
            {
                int i = activity.service.getCurrentPosition();
                // A position of -1 is still written to the bar, but the text is set to "0:00"
                // instead of a formatted value.
                if(i != -1)
                {
                    activity.progressBar.setProgress(i);
                    Audio58737.access$5600(activity, Audio58737.access$3000(i));
                } else
                {
                    activity.progressBar.setProgress(i);
                    Audio58737.access$5600(activity, "0:00");
                }
                if(activity.service.isPlaying())
                    activity.progressBar.postDelayed(activity.progressRunnable, 1000L);
            } else
            {
                // Without a progress bar, access$3900 is called and nothing is posted again.
                Audio58737.access$3900();
            }
        }
    }
}
