/*
 * Receives track info for an item and shows dialog 2. The title and description come from the
 * item, and the track title, author and URL come from the info. The message is cleared, and dialog
 * 3 is removed first.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoCallback3
implements MetadataListener
{

    final Audio58737 activity;
    final AudioItem item;

    TrackInfoCallback3(Audio58737 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audio58737.access$4400(activity);
        activity.dialogTitle = item.getTitle();
        // A null TrackInfo leaves all three track fields empty instead of failing.
        if(trackinfo != null)
        {
            activity.trackTitle = trackinfo.getTitle();
            activity.trackAuthor = trackinfo.getAuthor();
            activity.trackUrl = trackinfo.getUrl();
        } else
        {
            activity.trackTitle = "";
            activity.trackAuthor = "";
            activity.trackUrl = "";
        }
        activity.dialogMessage = "";
        activity.trackDescription = item.getDescription();
        Audio58737.access$4800(activity);
        // Every field is set before dialogShowing and showDialog(2).
        activity.dialogShowing = true;
        Audio58737.access$5100(activity);
        activity.showDialog(2);
    }
}
