/*
 * Opens the info dialog for an item without fetched metadata: closes dialog 3 and calls
 * access$4400 and access$5100. It then takes the header and item description from the item, blanks
 * author, URL, description and stream info, and shows dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class ShowInfoRunnable implements Runnable {
    final AudioActivity2 audio;
    final AudioItem item;

    ShowInfoRunnable(AudioActivity2 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
        return;
    }

    @Override
    public final void run()
    {
        this.audio.removeDialog(3);
        AudioActivity2.access$4400(this.audio);
        AudioActivity2.access$5100(this.audio);
        this.audio.infoHeader = this.item.getTitle();
        this.audio.infoAuthor = "";
        this.audio.infoUrl = "";
        this.audio.infoDescription = "";
        this.audio.streamInfo = "";
        this.audio.infoItemDescription = this.item.getDescription();
        AudioActivity2.access$4800(this.audio);
        this.audio.dialogShowing = true;
        this.audio.showDialog(2);
        return;
    }
}
