/*
 * Eleven states, starting with NONE, the value a CacheItem takes when its builder gives no state.
 */
package com.mivorio.dev378700.app452438;

/**
 * State of one entry of the audio cache: where its download stands, and, once the screens' refresh
 * tasks mark it, how the player is using it.
 */
enum CacheState {
    NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED;
}
