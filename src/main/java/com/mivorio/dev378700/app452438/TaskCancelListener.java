/*
 * On cancel, stops trackInfoTask with interruption allowed, resets the dialog timer, calls
 * taskRunning and removes dialog 3. When no task is set it does nothing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {

    final Audio58713 audio;

    TaskCancelListener(final Audio58713 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (this.audio.trackInfoTask != null) {
            this.audio.trackInfoTask.cancel(true);
            this.audio.resetDialogTimer();
            this.audio.taskRunning();
            this.audio.removeDialog(3);
        }
    }
}
