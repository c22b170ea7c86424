/*
 * Moves the progress bar to the service's position and updates the time text, then reschedules
 * every 1000 ms while the service is playing, so the loop stops once playback stops. A position of
 * -1 shows "0:00" instead of a formatted time.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdater5 implements Runnable {
    final AudioActivity2 activity;

    ProgressUpdater5(AudioActivity2 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void run()
    {
        if (this.activity.service != null) {
            if (this.activity.progressBar != null) {
                int position = this.activity.service.getPosition();
                if (position == -1) {
                    this.activity.progressBar.setProgress(position);
                    AudioActivity2.access$5600(this.activity, "0:00");
                } else {
                    this.activity.progressBar.setProgress(position);
                    AudioActivity2.access$5600(this.activity, AudioActivity2.access$3000(position));
                }
                if (this.activity.service.isPlaying()) {
                    // Posts the activity's progressRunnable field rather than this object, so the
                    // loop continues only through whatever that field holds.
                    this.activity.progressBar.postDelayed(this.activity.progressRunnable, 1000L);
                }
            } else {
                // Without a progress bar it calls access$3900 and does not reschedule.
                AudioActivity2.access$3900();
            }
        }
        return;
    }
}
