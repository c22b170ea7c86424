/*
 * Marker subtype of MediaEventListener that adds no methods.
 */
package com.mivorio.dev378700.app452438;

public interface PlaybackCallback extends MediaEventListener {
}
