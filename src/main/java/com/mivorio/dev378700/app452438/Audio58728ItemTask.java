/*
 * Shows dialog 2 with only the item's own title and description, leaving artist, album, genre and
 * stream info empty. Unlike the metadata callback, it ends the info request before the fields are
 * filled.
 */
package com.mivorio.dev378700.app452438;

final class Audio58728ItemTask implements Runnable {
	final Audio58728 activity;
	final AudioItem item;

	Audio58728ItemTask(Audio58728 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		this.activity.clearInfoTask();
		this.activity.endInfoRequest();
		this.activity.detailTitle = this.item.getTitle();
		this.activity.detailArtist = "";
		this.activity.detailAlbum = "";
		this.activity.detailGenre = "";
		this.activity.detailStreamInfo = "";
		this.activity.detailDescription = this.item.getDescription();
		this.activity.updateDetails();
		this.activity.detailDialogShown = true;
		this.activity.showDialog(2);
	}
}
