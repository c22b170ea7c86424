/*
 * Receives stream metadata for one AudioItem and rebuilds the track info dialog state of
 * Audio58725 from it. Dialog 3 and the previous music info are closed, the activity's text fields
 * are filled, dialogShown and the task-done hook are updated, and dialog 2 is shown.
 */
package com.mivorio.dev378700.app452438;

// fills in the track info dialog of Audio58725 from stream metadata
final class MetadataUpdateHandler implements MetadataListener2
{
    final Audio58725 activity;
    final AudioItem item;

    MetadataUpdateHandler(final Audio58725 a, final AudioItem i)
    {
        activity = a;
        item = i;
    }

    @Override
    public void onMetadataReceived(StreamMetadata metadata)
    {
        activity.removeDialog(3);
        activity.dismissMusicInfo();
        // The empty marker is compared by identity, so only the object returned by
        // StreamMetadata.empty() falls through to the title-only text.
        if(metadata != null && metadata != StreamMetadata.empty())
        {
            final String newLine = System.getProperty("line.separator");
            // A non-empty stream name follows a blank line: title "Jazz" with name "Radio One"
            // gives "Jazz", two line separators, then "Radio One".
            if(metadata.getName().length() > 0) activity.mainText = item.getTitle() + newLine + newLine + metadata.getName();
            else activity.mainText = item.getTitle();
            String status;
            // Any non-zero online status counts as online.
            if(metadata.getOnlineStatus() != 0) status = activity.getString(R.string.metadata_status_online);
            else status = activity.getString(R.string.metadata_status_offline);
            final String currentListeners = activity.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners());
            final String peakListeners = activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners());
            final String maxListeners = activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners());
            final String bitrate = activity.getString(R.string.metadata_bitrate, metadata.getBitrate());
            activity.detailText = status + newLine + currentListeners + newLine + peakListeners + newLine + maxListeners + newLine + bitrate;
        }
        else
        {
            activity.mainText = item.getTitle();
            activity.detailText = "";
        }
        // Stream metadata carries no track fields, so these are cleared instead of keeping an
        // earlier item's values.
        activity.trackTitle = "";
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.itemDescription = item.getDescription();
        activity.IntentReceiver();
        // remember dialog shown
        activity.dialogShown = true;
        activity.onMetadataTaskDone();
        // show dialog
        activity.showDialog(2);


    }
}
