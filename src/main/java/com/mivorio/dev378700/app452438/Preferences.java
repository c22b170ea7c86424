/*
 * Answers from the external storage state at the moment of the call; nothing is cached, so each
 * call reflects mounts and unmounts as they happen.
 */
package com.mivorio.dev378700.app452438;

import android.os.Environment;

/**
 * The cache's conditions, read where they are kept: the cache folder lies on external storage
 * (AudioCacheMap.getCacheFolder), so the cache can be read while that storage is mounted, and
 * written while it is mounted for writing. Downloads, queued ones included, run only while it can
 * be written.
 */
final class Preferences {
    private Preferences() {
    }

    /** Whether files can be written to and deleted from the cache. */
    static boolean isCacheWritable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount makes this false while isCacheAvailable
        // stays true.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the files in the cache can be read. */
    static boolean isCacheAvailable() {
        String state = Environment.getExternalStorageState();
        // Reading needs only a mount, so the read-only state counts as well.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
