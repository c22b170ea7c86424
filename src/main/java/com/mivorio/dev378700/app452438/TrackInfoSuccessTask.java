/*
 * Runnable that removes dialog id 3, calls access$4400 and access$5100, and sets only the title
 * and summary from the item while blanking the other track fields. It then flags the info dialog
 * as showing and opens dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoSuccessTask implements Runnable
{
	final Audio58730		activity;

	final AudioItem			item;

	TrackInfoSuccessTask(Audio58730 newVal, AudioItem anItem)
	{
		activity = newVal;
		item = anItem;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void run()
	{
		activity.removeDialog(3);
		Audio58730.access$4400(activity);
		Audio58730.access$5100(activity);
		activity.trackTitle = item.getTitle();
		// Blanking these fields keeps an earlier item's author, url, description or details out of
		// the dialog.
		activity.trackAuthor = "";
		activity.trackUrl = "";
		activity.trackDescription = "";
		activity.trackDetails = "";
		activity.trackSummary = item.getSummary();
		Audio58730.access$4800(activity);
		activity.infoDialogShowing = true;
		activity.showDialog(2);
	}
}
