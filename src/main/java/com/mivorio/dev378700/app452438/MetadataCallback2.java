/*
 * Receives stream metadata for an item and fills the Audio58737 dialog fields before showing
 * dialog 2. With metadata, the title is the item title, followed by the song title after a blank
 * line when one exists. The message lists status, current and unique listeners, peak listeners,
 * max listeners and bitrate, one per line, from string resources. The track title, author and URL
 * are cleared, and the description comes from the item.
 */
package com.mivorio.dev378700.app452438;

final class MetadataCallback2
implements MetadataListener2
{

    final Audio58737 activity;
    final AudioItem item;

    MetadataCallback2(Audio58737 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata metadata)
    {
        // Dialog 3 is removed before the content is rebuilt.
        activity.removeDialog(3);
        Audio58737.access$4400(activity);
        // null and the shared StreamMetadata.empty() instance, checked by identity, both give the
        // plain item title and an empty message.
        if(metadata != null && metadata != StreamMetadata.empty())
        {
            String s = System.getProperty("line.separator");
            // Example: item "Radio X" with song "Tune" gives "Radio X", a blank line, then "Tune";
            // with an empty song title only "Radio X" remains.
            if(metadata.getSongTitle().length() > 0)
                activity.dialogTitle = item.getTitle() + s + s + metadata.getSongTitle();
            else
                activity.dialogTitle = item.getTitle();
            // Status 0 picks the offline string; any other value picks the online one.
            activity.dialogMessage = (new StringBuilder()).append(metadata.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)).append(s).append(activity.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())
            })).append(s).append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(metadata.getPeakListeners())
            })).append(s).append(activity.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(metadata.getMaxListeners())
            })).append(s).append(activity.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(metadata.getBitrate())
            })).toString();
        } else
        {
            activity.dialogTitle = item.getTitle();
            activity.dialogMessage = "";
        }
        activity.trackTitle = "";
        activity.trackAuthor = "";
        activity.trackUrl = "";
        activity.trackDescription = item.getDescription();
        Audio58737.access$4800(activity);
        // Every dialog field is set before showDialog(2) is called.
        activity.dialogShowing = true;
        Audio58737.access$5100(activity);
        activity.showDialog(2);
    }
}
