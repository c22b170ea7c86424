/*
 * When track metadata is delivered, removes dialog 3 and clears the info task. It then sets the
 * detail title and description from the item, and artist, album and genre from the info, using
 * empty strings when the info is null. It refreshes the details, marks the dialog shown, ends the
 * request and shows dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class Audio58729ItemMetadataCallback implements MetadataListener {
	final Audio58729 activity;
	final AudioItem item;

	Audio58729ItemMetadataCallback(Audio58729 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo info) {
		this.activity.removeDialog(3);
		this.activity.clearInfoTask();
		this.activity.detailTitle = this.item.getTitle();
		if (info != null) {
			this.activity.detailArtist = info.getArtist();
			this.activity.detailAlbum = info.getAlbum();
			this.activity.detailGenre = info.getGenre();
		} else {
			this.activity.detailArtist = "";
			this.activity.detailAlbum = "";
			this.activity.detailGenre = "";
		}
		this.activity.detailStreamInfo = "";
		this.activity.detailDescription = this.item.getDescription();
		this.activity.updateDetails();
		this.activity.detailDialogShown = true;
		this.activity.endInfoRequest();
		this.activity.showDialog(2);
	}
}
