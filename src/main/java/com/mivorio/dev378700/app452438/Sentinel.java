/*
 * Empty final class; SentinelHolder keeps a shared instance of it.
 */
package com.mivorio.dev378700.app452438;

public final class Sentinel {
    private Sentinel() {
    }

    Sentinel(byte b) {
        this();
    }
}
