/*
 * Reads the service from the receiver's service field on every call instead of keeping its own
 * copy, and passes each URI and state to broadcastStatusChange unchanged.
 */
package com.mivorio.dev378700.app452438;

/**
 * Passes the state changes of a cache map that was loaded from file on as the STATUS_CHANGE
 * broadcast of the service whose loader receiver installed it.
 */
final class LoaderCacheListener implements ServiceListener {
    private final AudioCacheService$AudioCacheLoaderReceiver receiver;

    LoaderCacheListener(final AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(final String uri, final CacheState status) {
        receiver.service.broadcastStatusChange(uri, status);
    }
}
