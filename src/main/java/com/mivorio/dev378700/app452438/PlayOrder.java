/*
 * A two-value switch that Playlist reads to decide whether its shuffle permutation applies.
 */
package com.mivorio.dev378700.app452438;

/**
 * Whether a playlist plays its tracks in list order or in its shuffled order.
 */
enum PlayOrder {
    SEQUENTIAL, SHUFFLE
}
