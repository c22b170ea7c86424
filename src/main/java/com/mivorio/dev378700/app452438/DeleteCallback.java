/*
 * Keeps the service, the URI and the file path from when the delete began; onDeleted then either
 * resets the service's entry and announces the deletion or reports the failure.
 */
package com.mivorio.dev378700.app452438;

/**
 * Finishes a delete started by AudioCacheService.deleteCachedFile: a removed file resets the entry
 * as the service does for a file already gone and is broadcast as DELETED; a file that could not be
 * removed is broadcast as ERROR.
 */
final class DeleteCallback implements DeleteCallback2 {
    private final AudioCacheService service;

    private final String fromUri;

    private final String toPath;

    DeleteCallback(final AudioCacheService service, final String fromUri, final String toPath) {
        this.service = service;
        this.fromUri = fromUri;
        this.toPath = toPath;
    }

    @Override
    public void onDeleted(final boolean success) {
        if (success) {
            // The flag and the state are set before the broadcast, so a receiver that reads the
            // entry sees it already reset.
            service.setFlag(fromUri, false);
            service.setStatus(fromUri, CacheState.READY);
            service.broadcastDeleted(fromUri, toPath);
        } else {
            service.broadcastFileError(fromUri, "Could not delete " + toPath);
        }
    }
}
