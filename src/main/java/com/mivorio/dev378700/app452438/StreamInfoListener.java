/*
 * Turns received stream metadata into the activity's info text, closing dialog 3 and then showing
 * dialog 2. With metadata, the header adds the stream description after a blank line, and
 * streamInfo lists status, listeners, peak, maximum and bitrate on separate lines. Author, URL and
 * description are always cleared.
 */
package com.mivorio.dev378700.app452438;

final class StreamInfoListener implements MetadataListener2 {
    final AudioActivity2 audio;
    final AudioItem item;

    StreamInfoListener(AudioActivity2 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
        return;
    }

    @Override
    public final void onMetadataReceived(StreamMetadata metadata)
    {
        this.audio.removeDialog(3);
        AudioActivity2.access$4400(this.audio);
        // This is a reference comparison, so only the exact object returned by
        // StreamMetadata.empty() counts as empty here.
        if ((metadata == null) || (metadata == StreamMetadata.empty())) {
            this.audio.infoHeader = this.item.getTitle();
            this.audio.streamInfo = "";
        } else {
            String separator = System.getProperty("line.separator");
            if (metadata.getDescription().length() > 0) {
                // Example: title T and description D give T, separator, separator, D, so there is
                // a blank line between them.
                this.audio.infoHeader = (((this.item.getTitle() + separator) + separator) + metadata.getDescription());
            } else {
                this.audio.infoHeader = this.item.getTitle();
            }
            // A status of 0 selects the offline string and any other value the online one; the
            // current-listeners line takes two numbers, current then total.
            this.audio.streamInfo = ((((((((this.audio.getString(metadata.getStatus() != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + separator) + this.audio.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getTotalListeners()) })) + separator) + this.audio.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(metadata.getPeakListeners()) })) + separator) + this.audio.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(metadata.getMaxListeners()) })) + separator) + this.audio.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(metadata.getBitrate()) }));
        }
        this.audio.infoAuthor = "";
        this.audio.infoUrl = "";
        this.audio.infoDescription = "";
        this.audio.infoItemDescription = this.item.getDescription();
        AudioActivity2.access$4800(this.audio);
        this.audio.dialogShowing = true;
        AudioActivity2.access$5100(this.audio);
        this.audio.showDialog(2);
        return;
    }
}
