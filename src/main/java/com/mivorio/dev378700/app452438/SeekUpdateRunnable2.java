/*
 * Copies the service position to the seek bar and time label. While the service is playing, it
 * reposts activity.seekUpdater after 1000 ms, so updates stop on their own once playback stops.
 */
package com.mivorio.dev378700.app452438;

final class SeekUpdateRunnable2
    implements Runnable
{

    final Audio58740 activity;

    SeekUpdateRunnable2(Audio58740 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if(activity.audioService != null)
        {
            if(activity.seekBar != null)
            {
                int i = activity.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows "0:00"
                // instead of a formatted value.
                if(i != -1)
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime(TimeFormatter.format(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime("0:00");
                }
                if(activity.audioService.isPlaying())
                {
                    activity.seekBar.postDelayed(activity.seekUpdater, 1000L);
                }
            }
        }
    }
}
