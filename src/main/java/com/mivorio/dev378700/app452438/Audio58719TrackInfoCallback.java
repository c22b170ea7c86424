/*
 * Fills Audio58719's info fields when metadata for one item arrives and shows dialog 2. It first
 * removes dialog 3 and clears the info task. Title and description come from the item; artist,
 * album and genre come from trackInfo, or are empty strings when trackInfo is null. Stream stats
 * are always blanked.
 */
package com.mivorio.dev378700.app452438;

final class Audio58719TrackInfoCallback implements MetadataListener {
	final Audio58719 audio;

	final AudioItem item;

	Audio58719TrackInfoCallback(final Audio58719 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(final TrackInfo trackInfo) {
		this.audio.removeDialog(3);
		this.audio.clearInfoTask();
		this.audio.infoTitle = this.item.getTitle();
		if (trackInfo != null) {
			this.audio.infoArtist = trackInfo.getArtist();
			this.audio.infoAlbum = trackInfo.getAlbum();
			this.audio.infoGenre = trackInfo.getGenre();
		}
		else {
			this.audio.infoArtist = "";
			this.audio.infoAlbum = "";
			this.audio.infoGenre = "";
		}
		this.audio.infoStreamStats = "";
		this.audio.infoDescription = this.item.getDescription();
		// prepareDialog runs after every field is set, so it sees this item's values.
		this.audio.prepareDialog();
		this.audio.infoDialogShowing = true;
		this.audio.cancelInfoTimeout();
		this.audio.showDialog(2);
	}
}
