/*
 * Opens the track info dialog of Audio58725 for an item without any loaded details: after closing
 * dialog 3 and the music info and running the task-done hook, it shows only the item's title and
 * description.
 */
package com.mivorio.dev378700.app452438;

// shows the track info dialog of Audio58725 without metadata
final class ResetPlaybackTask implements Runnable
{
    final Audio58725 activity;
    final AudioItem item;

    ResetPlaybackTask(final Audio58725 a, final AudioItem i)
    {
        activity = a;
        item = i;
    }

    @Override
    public void run()
    {
        activity.removeDialog(3);
        activity.dismissMusicInfo();
        activity.onMetadataTaskDone();
        activity.mainText = item.getTitle();
        activity.trackTitle = "";
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.detailText = "";
        activity.itemDescription = item.getDescription();
        activity.IntentReceiver();
        activity.dialogShown = true;
        activity.showDialog(2);

    }
}
