/*
 * Empty final class; MarkerHolder keeps a shared instance of it.
 */
package com.mivorio.dev378700.app452438;

public final class Marker {
    private Marker() {
    }

    Marker(byte b) {
        this();
    }
}
