/*
 * Fills the activity's dialog fields from the item alone and shows dialog 2. The title and
 * description come from the item, while the track fields and the message are cleared. Dialog 3 is
 * removed and two activity helpers run before the fields are set. dialogShowing is set just before
 * showDialog(2).
 */
package com.mivorio.dev378700.app452438;

final class ShowInfoRunnable2
implements Runnable
{

    final Audio58737 activity;
    final AudioItem item;

    ShowInfoRunnable2(Audio58737 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audio58737.access$4400(activity);
        Audio58737.access$5100(activity);
        activity.dialogTitle = item.getTitle();
        activity.trackTitle = "";
        activity.trackAuthor = "";
        activity.trackUrl = "";
        activity.dialogMessage = "";
        activity.trackDescription = item.getDescription();
        Audio58737.access$4800(activity);
        activity.dialogShowing = true;
        activity.showDialog(2);
    }
}
