/*
 * AUTOMATIC is the only constant, so it is the only mode that can be passed.
 */
package com.mivorio.dev378700.app452438;

/**
 * How a playlist is expanded into its tracks; the screens only use AUTOMATIC.
 */
enum ExpandMode {
    AUTOMATIC
}
