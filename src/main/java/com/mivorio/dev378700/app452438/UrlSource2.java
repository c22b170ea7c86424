/*
 * Receives stream metadata for an item and builds the track-info title and stream text for
 * Audio58741. It removes dialog 3 and lets clearLoadState reset the loading state first. After all
 * fields are set it calls applyTrackInfo, sets the flag, calls resetInfoFields and only then opens
 * dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class UrlSource2
    implements MetadataListener2
{

    final Audio58741 activity;
    final AudioItem item;

    UrlSource2(Audio58741 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onStreamMetadataLoaded(StreamMetadata streammetadata)
    {
        activity.removeDialog(3);
        Audio58741.clearLoadState(activity);
        // Matching empty() uses ==, so only null or that same instance takes the fallback of the
        // plain title and an empty stream text.
        if(streammetadata == null || streammetadata == StreamMetadata.empty())
        {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else
        {
            String s = System.getProperty("line.separator");
            if(streammetadata.getSongTitle().length() > 0)
            {
                // For example, "Jazz" with song "Blue" yields "Jazz", an empty line, then "Blue",
                // separated by the platform line separator.
                activity.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streammetadata.getSongTitle()).toString();
            } else
            {
                activity.trackInfoTitle = item.getTitle();
            }
            // Any nonzero online status is shown as online.
            String status = streammetadata.getOnlineStatus() != 0
                ? activity.getString(R.string.metadata_status_online)
                : activity.getString(R.string.metadata_status_offline);
            // Five lines follow: status, current and unique listeners, peak, maximum, then
            // bitrate, each from a formatted string resource.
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
        // Artist, album and year are cleared on both paths.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        Audio58741.applyTrackInfo(activity);
        activity.showingTrackInfo = true;
        Audio58741.resetInfoFields(activity);
        activity.showDialog(2);
    }
}
