/*
 * Keeps the service it was built with and turns each onStatusChanged call into that service's
 * broadcastStatusChange with the same URI and state.
 */
package com.mivorio.dev378700.app452438;

/**
 * Passes the state changes of the service's own cache map on as the service's STATUS_CHANGE
 * broadcast.
 */
final class CacheListener implements ServiceListener {
    private final AudioCacheService service;

    CacheListener(final AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(final String uri, final CacheState status) {
        service.broadcastStatusChange(uri, status);
    }
}
