/*
 * Moves the seek bar and time label to the player position, reposting progressRunnable every 1000
 * ms while playing, so updates stop once playback does. A position of -1 shows "0:00"; with no
 * progress bar, progress is hidden instead; without a player service nothing happens.
 */
package com.mivorio.dev378700.app452438;

/**
 * ProgressUpdater6 - Seek bar progress updater.
 */
final class ProgressUpdater6 implements Runnable {
    final Audio58738 audio;

    ProgressUpdater6(Audio58738 parent) {
        audio = parent;
    }

    @Override
    public final void run() {
        if (audio.playerService == null) return;
        if (audio.progressBar != null) {
            int pos = audio.playerService.getPosition();
            if (pos != -1) {
                audio.progressBar.setProgress(pos);
                Audio58738.setTimeText(audio, Audio58738.formatTime(pos));
            } else {
                audio.progressBar.setProgress(pos);
                Audio58738.setTimeText(audio, "0:00");
            }
            if (audio.playerService.isPlaying()) {
                audio.progressBar.postDelayed(audio.progressRunnable, 1000);
            }
        } else {
            Audio58738.hideProgress();
        }
    }
}
