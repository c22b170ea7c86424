/*
 * Listener that receives TrackInfo for one item and fills the activity's track fields before
 * opening dialog 2. It removes dialog id 3 and calls access$4400 first. A non-null result supplies
 * author, url and description; a null result blanks them. Details are always blank, the summary
 * comes from the item, and access$4800 and access$5100 run around setting infoDialogShowing.
 */
package com.mivorio.dev378700.app452438;

final class TrackDetailsResultCallback implements MetadataListener
{
	final Audio58730		activity;

	final AudioItem			item;

	TrackDetailsResultCallback(Audio58730 newVal, AudioItem anItem)
	{
		activity = newVal;
		item = anItem;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo result)
	{
		activity.removeDialog(3);
		Audio58730.access$4400(activity);
		activity.trackTitle = item.getTitle();
		if (result != null)
		{
			activity.trackAuthor = result.getAuthor();
			activity.trackUrl = result.getUrl();
			activity.trackDescription = result.getDescription();
		}
		else
		{
			activity.trackAuthor = "";
			activity.trackUrl = "";
			activity.trackDescription = "";
		}
		activity.trackDetails = "";
		activity.trackSummary = item.getSummary();
		Audio58730.access$4800(activity);
		activity.infoDialogShowing = true;
		Audio58730.access$5100(activity);
		activity.showDialog(2);
	}
}
