/*
 * Removes dialog 3, drops the info task and pending item, then opens dialog 2 showing only the
 * item's own title and description. Every other track-info field is left blank.
 */
package com.mivorio.dev378700.app452438;

final class ItemErrorRunnable
    implements Runnable
{

    final Audio58740 activity;
    final AudioItem item;

    ItemErrorRunnable(Audio58740 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.infoTask = null;
        activity.pendingInfoItem = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
