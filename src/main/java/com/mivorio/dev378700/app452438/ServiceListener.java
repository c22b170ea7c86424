package com.mivorio.dev378700.app452438;

/**
 * Told by the cache map when the state of one of its entries changes.
 */
interface ServiceListener {
    void onStatusChanged(String uri, CacheState status);
}
