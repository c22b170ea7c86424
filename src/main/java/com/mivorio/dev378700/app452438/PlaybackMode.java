/*
 * Package-private enum naming two playback modes: streaming and download-and-play.
 */
package com.mivorio.dev378700.app452438;

enum PlaybackMode {
    STREAM, DOWNLOAD_AND_PLAY;
}
