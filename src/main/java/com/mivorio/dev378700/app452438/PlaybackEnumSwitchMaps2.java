/*
 * Declares an empty final class with no fields or methods.
 */
package com.mivorio.dev378700.app452438;

final class PlaybackEnumSwitchMaps2 {}
