/*
 * Holds one static Marker, created when this class is initialized.
 */
package com.mivorio.dev378700.app452438;

final class MarkerHolder {
    public static final Marker instance = new Marker((byte) 0);
}
