package com.mivorio.dev378700.app452438;

//
// The various playback states of this service.
//
enum PlaybackState
{
    /**
     * StreamResultHandler sets Stopped just before calling startPlayback.
     */
    Stopped, Preparing, Playing, Paused
}
