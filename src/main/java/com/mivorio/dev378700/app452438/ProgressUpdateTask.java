/*
 * Moves the seek bar and current-time text to the audio service position, then reposts
 * progressUpdater one second later while the service is playing, so the loop ends once playback
 * stops. Without a seek bar it calls access$3900 and does not repost.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdateTask implements Runnable {
    final Audio58723 activity;

    ProgressUpdateTask(Audio58723 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int pos = activity.audioService.getPosition();
                // A position of -1 is still set as the progress, but the time text shows "0:00"
                // instead of a formatted value.
                if (pos != -1) {
                    activity.seekBar.setProgress(pos);
                    activity.updateCurrentTime(Audio58723.access$3000(pos));
                } else {
                    activity.seekBar.setProgress(pos);
                    activity.updateCurrentTime("0:00");
                }

                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
                }
            } else {
                Audio58723.access$3900();
            }
        }
    }
}
