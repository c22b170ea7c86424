/*
 * Callback that receives the TrackInfo a metadata load produced.
 */
package com.mivorio.dev378700.app452438;

public interface MetadataListener {
	void onMetadataLoaded(TrackInfo trackInfo);
}
