/*
 * Copies the playback position from the Audio58717 activity's service into its seek bar and time
 * label. While playback continues, it posts activity.seekUpdater again one second later.
 */
package com.mivorio.dev378700.app452438;

final class SeekUpdateRunnable implements Runnable {
    final Audio58717 activity;
    
    SeekUpdateRunnable(Audio58717 activity) {
        this.activity = activity;
    }
    
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int time = activity.audioService.getPosition();
                
                // A position of -1 is still written to the bar, but the label shows 0:00 instead
                // of a formatted time.
                if (time != -1) {
                    activity.seekBar.setProgress(time);
                    activity.setCurrentTime(TimeFormatter.format(time));
                } else {
                    activity.seekBar.setProgress(time);
                    activity.setCurrentTime("0:00");
                }
                
                // Once playback stops or pauses the loop ends, and seekUpdater must be posted
                // again elsewhere to restart it.
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.seekUpdater, 1000);
                }
            }
        }
    }
}
