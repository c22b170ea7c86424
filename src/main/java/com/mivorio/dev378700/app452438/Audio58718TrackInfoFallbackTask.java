/*
 * Shows dialog 2 for an item without metadata. It removes dialog 3 and clears the info task and
 * its timeout. It then takes title and description from the item and blanks artist, album, genre
 * and stream stats before prepareDialog runs.
 */
package com.mivorio.dev378700.app452438;

final class Audio58718TrackInfoFallbackTask implements Runnable {
	final Audio58718 audio;

	final AudioItem item;

	Audio58718TrackInfoFallbackTask(final Audio58718 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		this.audio.clearInfoTask();
		this.audio.cancelInfoTimeout();
		this.audio.infoTitle = this.item.getTitle();
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoGenre = "";
		this.audio.infoStreamStats = "";
		this.audio.infoDescription = this.item.getDescription();
		this.audio.prepareDialog();
		this.audio.infoDialogShowing = true;
		this.audio.showDialog(2);
	}
}
