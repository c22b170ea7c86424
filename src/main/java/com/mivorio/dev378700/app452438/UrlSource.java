/*
 * Receives stream metadata for an item and fills the activity's track-info fields from it. It
 * first removes dialog 3 and clears the info task, and at the end clears the pending item and
 * opens dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class UrlSource
    implements MetadataListener2
{

    final Audio58740 activity;
    final AudioItem item;

    UrlSource(Audio58740 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onStreamMetadataLoaded(StreamMetadata streammetadata)
    {
        activity.removeDialog(3);
        activity.infoTask = null;
        // empty() is compared by identity, so only null or that exact instance falls back to the
        // plain title with an empty stream text.
        if(streammetadata == null || streammetadata == StreamMetadata.empty())
        {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else
        {
            String s = System.getProperty("line.separator");
            if(streammetadata.getSongTitle().length() > 0)
            {
                // For example, the title "Jazz" and the song "Blue" become "Jazz", a blank line,
                // then "Blue", joined with the platform line separator.
                activity.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streammetadata.getSongTitle()).toString();
            } else
            {
                activity.trackInfoTitle = item.getTitle();
            }
            // Any nonzero status counts as online.
            String status = streammetadata.getStatus() != 0
                ? activity.getString(R.string.metadata_status_online)
                : activity.getString(R.string.metadata_status_offline);
            // The stream text has five lines: online state, current and unique listeners, peak,
            // maximum and bitrate. Each line is a string resource filled with the metadata's
            // numbers.
            activity.trackInfoShoutcast = (new StringBuilder()).append(status).append(s).append(activity.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streammetadata.getCurrentListeners()), Integer.valueOf(streammetadata.getUniqueListeners())
            })).append(s).append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streammetadata.getPeakListeners())
            })).append(s).append(activity.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streammetadata.getMaxListeners())
            })).append(s).append(activity.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streammetadata.getBitrate())
            })).toString();
        }
        // Artist, album and year are blanked whichever branch ran.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        // The fields are filled and the flag is set before the dialog opens, so that a rebuilt
        // dialog shows the same values.
        activity.showingTrackInfo = true;
        activity.pendingInfoItem = null;
        activity.showDialog(2);
    }
}
