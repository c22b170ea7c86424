/*
 * Updates the seek bar and time label from the playback service's position. While the service is
 * playing it reposts audio.progressUpdate on the seek bar after 1000 ms. The loop ends once
 * playback stops, until something posts it again.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdater implements Runnable {

    final Audio58713 audio;

    ProgressUpdater(final Audio58713 audio){
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                final int position = this.audio.audioService.getPosition();
                // -1 means no known position. The bar is still set to -1, but the label shows
                // 0:00.
                if (position != -1) {
                    this.audio.seekBar.setProgress(position);
                    this.audio.updateTrackProgress(Audio58713.formatTime(position));
                } else {
                    this.audio.seekBar.setProgress(position);
                    this.audio.updateTrackProgress("0:00");
                }
                if (this.audio.audioService.isPlaying()) {
                    this.audio.seekBar.postDelayed(this.audio.progressUpdate, 1000L);
                }
            } else {
                Audio58713.serviceStopped();
            }
        }
    }
}
