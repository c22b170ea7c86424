/*
 * On dialog cancel, cancels the activity's metadataTask with interruption allowed, runs the
 * activity's task-done hook, dismisses the music info and removes dialog 3; when no task is set it
 * does nothing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

// cancels the running metadata task of Audio58725
final class CancelDownloadListener implements DialogInterface.OnCancelListener
{
    final Audio58725 activity;

    CancelDownloadListener(final Audio58725 _activity)
    {
        activity = _activity;
    }

    public void onCancel(DialogInterface dialog)
    {
        if (activity.metadataTask != null)
        {
            activity.metadataTask.cancel(true);
            activity.onMetadataTaskDone();
            activity.dismissMusicInfo();
            activity.removeDialog(3);
        }
    }
}
