package com.mivorio.dev378700.app452438;

// updates the seek bar and position text of Audio58725
final class ProgressUpdater4 implements Runnable
{
    /**
     * Activity whose seek bar and position text are updated.
     */
    final Audio58725 activity;

    ProgressUpdater4(final Audio58725 _activity)
    {
        activity = _activity;
    }

    @Override
    public void run()
    {
        if (activity.service != null)
        {
            if (activity.seekBar != null)
            {
                final int position = activity.service.getCurrentPosition();
                // -1 means no position is known. The bar is still set to -1, which clamps to the
                // start, and the text shows 0:00.
                if (position != -1)
                {
                    activity.seekBar.setProgress(position);
                    activity.setPositionText(Audio58725.formatTime(position));
                }
                else
                {
                    activity.seekBar.setProgress(position);
                    activity.setPositionText("0:00");
                }

                // if still playing then post a delayed message to update again
                if (activity.service.isPlaying())
                {
                    // note: only post to the handler if still playing
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000);
                }
            }
        }
    }
}
