package com.mivorio.dev378700.app452438;

/**
 * Interface to abstract media controls in the code.
 */
public interface MediaControl
{
    /**
     * Stops the media; isRunning reports whether it is still active.
     */
    void stop();
    public boolean isRunning();
}
