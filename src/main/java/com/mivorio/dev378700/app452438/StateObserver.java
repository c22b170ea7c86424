package com.mivorio.dev378700.app452438;

/**
 * Interface with no methods, held by MediaPlayerWrapper in a private field.
 */
public interface StateObserver {
}
