/*
 * Fills the activity's info fields from a track metadata result and opens dialog 2. It closes
 * dialog 3, resets the earlier info, and takes the item's URL and description. Title, artist and
 * album are copied from the result, or blanked when it is null, and stream info is always cleared.
 */
package com.mivorio.dev378700.app452438;

/**
 * This class shows the results of loading track metadata.
 */
final class TrackMetadataHandler implements MetadataListener {

	final Audio58732 audio;
	final AudioItem item;

	TrackMetadataHandler(Audio58732 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo metadata) {
		audio.removeDialog(3);
		Audio58732.resetTrackInfo(audio);
		audio.infoText = item.getUrl();
		if (metadata != null) {
			audio.infoTitle = metadata.getTitle();
			audio.infoArtist = metadata.getArtist();
			audio.infoAlbum = metadata.getAlbum();
		} else {
			audio.infoTitle = "";
			audio.infoArtist = "";
			audio.infoAlbum = "";
		}
		audio.streamInfo = "";
		audio.itemDescription = item.getDescription();
		Audio58732.refreshMetadataText(audio);
		// The flag is raised and the task stopped only after every field is set, just before the
		// dialog opens.
		audio.dialogPending = true;
		Audio58732.stopMetadataTask(audio);
		audio.showDialog(2);
	}
}
