/*
 * Listener that turns stream metadata for one item into the track fields of Audio58730 and then
 * opens dialog 2. It first removes dialog id 3 and calls access$4400. With metadata, it builds a
 * title that may include the song and a multi-line details text. Without metadata, it uses just
 * the item title and blank details.
 */
package com.mivorio.dev378700.app452438;

final class MetadataResultCallback implements MetadataListener2
{
	final Audio58730		activity;

	final AudioItem			item;

	MetadataResultCallback(Audio58730 newVal, AudioItem anItem)
	{
		activity = newVal;
		item = anItem;
	}

	@Override
	public final void onMetadataReceived(StreamMetadata metadata)
	{
		activity.removeDialog(3);
		Audio58730.access$4400(activity);
		// A null result and the StreamMetadata.empty() instance, compared by reference, both count
		// as no metadata.
		if (metadata != null && metadata != StreamMetadata.empty())
		{
			String enter = System.getProperty("line.separator");
			// A non-empty song title is appended after a blank line; for example, "Title" and
			// "Song" give "Title", an empty line, then "Song".
			if (metadata.getSongTitle().length() > 0)
				activity.trackTitle = item.getTitle() + enter + enter + metadata.getSongTitle();
			else
				activity.trackTitle = item.getTitle();
			StringBuilder details = new StringBuilder();
			// The details hold five lines joined by the platform line separator, with none at the
			// end: online if getStatus is non-zero and offline otherwise, then current and unique
			// listeners, peak listeners, maximum listeners and bitrate.
			details
					.append(metadata.getStatus() != 0 ? activity.getString(R.string.metadata_status_online)
							: activity
									.getString(R.string.metadata_status_offline))
					.append(enter)
					.append(activity
							.getString(R.string.metadata_current_listeners, Integer.valueOf(metadata.getCurrentListeners()),
									Integer.valueOf(metadata.getUniqueListeners())))
					.append(enter)
					.append(activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
					.append(enter)
					.append(activity.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
					.append(enter)
					.append(activity.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())));
			activity.trackDetails = details.toString();
		}
		else
		{
			activity.trackTitle = item.getTitle();
			activity.trackDetails = "";
		}
		activity.trackAuthor = "";
		activity.trackUrl = "";
		activity.trackDescription = "";
		activity.trackSummary = item.getSummary();
		// Fields are filled before infoDialogShowing is set and dialog 2 is shown.
		Audio58730.access$4800(activity);
		activity.infoDialogShowing = true;
		Audio58730.access$5100(activity);
		activity.showDialog(2);
	}
}
