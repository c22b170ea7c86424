/*
 * A one-method contract for objects that can report whether they are currently available.
 */
package com.mivorio.dev378700.app452438;

public interface Availability
{

    boolean isAvailable();
}
