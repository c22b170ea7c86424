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
        // Falls back to the item's own title and description when loading fails, so the dialog
        // still opens.
        activity.removeDialog(3);
        Audio58740.clearLoadState(activity);
        // Unlike the success paths, the reset runs before the fields are set.
        Audio58740.resetInfoFields(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio58740.applyTrackInfo(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
