/*
 * Gives each thread its own soft reference to an empty map as the starting value of the per-thread
 * format cache.
 */
package com.mivorio.dev378700.app452438;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class DateFormatThreadLocal extends ThreadLocal
{
	@Override
	protected final Object initialValue()
	{
		return new SoftReference(new HashMap());
	}
}
