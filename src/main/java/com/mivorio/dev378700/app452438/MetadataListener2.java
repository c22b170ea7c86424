/*
 * A one-method callback through which loaded stream metadata is handed to whoever implements it.
 */
package com.mivorio.dev378700.app452438;

/**
 * Receives the live stream status read by LiveInfoTask, on the main thread.
 */
public interface MetadataListener2 {
    void onStreamMetadataLoaded(StreamMetadata metadata);
}
