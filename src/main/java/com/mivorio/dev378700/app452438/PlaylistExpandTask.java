/*
 * A contract for per-URI cache bookkeeping. Each entry ties a source URI to a file path, a cached
 * flag, a resume position and a CacheState. A single listener is told when an entry's state
 * changes. Paths are proposed by createPath and become real only once setFilePath records them.
 */
package com.mivorio.dev378700.app452438;

/**
 * The audio cache map: for each source URI, the path of its cached file, whether the file is
 * there, a resume position and a state. AudioCacheMap holds it; AudioCacheService hands each call
 * on to its map.
 */
interface PlaylistExpandTask {
    /** The folder that holds the cached files. */
    String getCacheFolder();

    /** Path of the URI's cached file; empty when the cache has none for it. */
    String getPath(String uri);

    /** Path a download of the URI is written to before it is complete; empty when it has no path. */
    String getTempPath(String uri);

    /** The URI's entry, or the empty entry. */
    CacheItem getItem(String uri);

    /** Marks whether the URI's file is in the cache. */
    void setFlag(String uri, boolean value);

    /** Whether the URI's file has been downloaded into the cache. */
    boolean isCached(String uri);

    /** Whether the cache has an entry for the URI. */
    boolean contains(String uri);

    /**
     * Records the path where the URI's file is kept; a path from createPath counts only once it is
     * stored here.
     */
    void setFilePath(String uri, String path);

    /** Sets the URI's resume position in milliseconds. */
    void setProgress(String uri, int progress);

    /**
     * Sets the resume position and the state together in one call.
     */
    void setProgressStatus(String uri, int progress, CacheState status);

    /** The URI's state; NONE when the cache has no entry for it. */
    CacheState getStatus(String uri);

    /**
     * Changes only the state, leaving the path, the flag and the progress as they are.
     */
    void setStatus(String uri, CacheState status);

    /** A new path in the cache folder for the URI's file (not stored: see setFilePath). */
    String createPath(String uri);

    /** Who is told when an entry's state changes; null for nobody. */
    void setListener(ServiceListener listener);
}
