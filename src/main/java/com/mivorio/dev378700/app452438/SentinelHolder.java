/*
 * Holds one static Sentinel, created when this class is initialized.
 */
package com.mivorio.dev378700.app452438;

final class SentinelHolder {
    public static final Sentinel instance = new Sentinel((byte) 0);
}
