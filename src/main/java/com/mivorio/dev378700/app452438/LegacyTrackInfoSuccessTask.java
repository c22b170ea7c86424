/*
 * Runnable that removes dialog id 3, calls access$4400 and access$5100, and fills the track fields
 * of Audio58729 with only the item's title and summary. It then marks the info dialog as showing
 * and opens dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class LegacyTrackInfoSuccessTask implements Runnable
{
	final Audio58729		activity;

	final AudioItem			item;

	LegacyTrackInfoSuccessTask(Audio58729 newVal, AudioItem anItem)
	{
		activity = newVal;
		item = anItem;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void run()
	{
		activity.removeDialog(3);
		Audio58729.access$4400(activity);
		Audio58729.access$5100(activity);
		activity.trackTitle = item.getTitle();
		// The other fields are blanked so that values from an earlier item are not carried into
		// this one.
		activity.trackAuthor = "";
		activity.trackUrl = "";
		activity.trackDescription = "";
		activity.trackDetails = "";
		activity.trackSummary = item.getSummary();
		Audio58729.access$4800(activity);
		// The flag is set before showDialog(2), and the dismiss listeners clear it again.
		activity.infoDialogShowing = true;
		activity.showDialog(2);
	}
}
