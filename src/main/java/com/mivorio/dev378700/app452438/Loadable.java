/*
 * Adds nothing to TrackInfoTask; implementers are cancelled through its cancel method.
 */
package com.mivorio.dev378700.app452438;

public interface Loadable extends TrackInfoTask
{
}
