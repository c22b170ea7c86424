/*
 * Receives loaded track metadata, closes dialog 3, fills the activity's info fields and then shows
 * dialog 2. A null info blanks the author, URL and description. The header and item description
 * always come from the held item, and streamInfo is always cleared.
 */
package com.mivorio.dev378700.app452438;

final class LyricsInfoListener implements MetadataListener {
    final AudioActivity2 audio;
    final AudioItem item;

    LyricsInfoListener(AudioActivity2 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
        return;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info)
    {
        this.audio.removeDialog(3);
        AudioActivity2.access$4400(this.audio);
        this.audio.infoHeader = this.item.getTitle();
        if (info == null) {
            this.audio.infoAuthor = "";
            this.audio.infoUrl = "";
            this.audio.infoDescription = "";
        } else {
            this.audio.infoAuthor = info.getAuthor();
            this.audio.infoUrl = info.getUrl();
            this.audio.infoDescription = info.getDescription();
        }
        this.audio.streamInfo = "";
        this.audio.infoItemDescription = this.item.getDescription();
        AudioActivity2.access$4800(this.audio);
        // The flag is raised before access$5100 and showDialog run.
        this.audio.dialogShowing = true;
        AudioActivity2.access$5100(this.audio);
        this.audio.showDialog(2);
        return;
    }
}
