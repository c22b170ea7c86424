/*
 * Copies the audio service's position into the seek bar and time text, and reposts
 * activity.progressUpdater one second later while the service is playing. Updates therefore stop
 * on their own once playback stops.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdateRunnable implements Runnable {
    final Audio58724 activity;

    ProgressUpdateRunnable(Audio58724 activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the time text shows "0:00"
                // instead of a formatted value.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setTimeText(Audio58724.getTimeString(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setTimeText("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000);
                }
            } else {
                // With no seek bar, it calls refreshPlaybackStatus instead and schedules nothing.
                Audio58724.refreshPlaybackStatus();
            }
        }
    }
}
