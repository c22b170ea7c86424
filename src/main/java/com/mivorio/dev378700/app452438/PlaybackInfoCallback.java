/*
 * Receives loaded track info for one AudioItem and refreshes the track info dialog state of
 * Audio58725: dialog 3 and the old music info are closed, title, artist and album come from the
 * track info, and dialog 2 is shown.
 */
package com.mivorio.dev378700.app452438;

// fills in the track info dialog of Audio58725 from track info
final class PlaybackInfoCallback implements MetadataListener
{
    final Audio58725 activity;
    final AudioItem item;

    PlaybackInfoCallback(final Audio58725 a, final AudioItem i)
    {
        activity = a;
        item = i;
    }

    @Override
    public void onMetadataLoaded(TrackInfo trackInfo)
    {
        activity.removeDialog(3);
        activity.dismissMusicInfo();
        activity.mainText = item.getTitle();
        // A null trackInfo leaves title, artist and album as empty strings, so the dialog still
        // opens with just the item title.
        if(trackInfo != null)
        {
            activity.trackTitle = trackInfo.getTitle();
            activity.trackArtist = trackInfo.getArtist();
            activity.trackAlbum = trackInfo.getAlbum();
        }
        else
        {
            activity.trackTitle = "";
            activity.trackArtist = "";
            activity.trackAlbum = "";
        }
        activity.detailText = "";
        activity.itemDescription = item.getDescription();
        activity.IntentReceiver();
        // remember dialog shown
        activity.dialogShown = true;
        activity.onMetadataTaskDone();
        activity.showDialog(2);
    }
}
