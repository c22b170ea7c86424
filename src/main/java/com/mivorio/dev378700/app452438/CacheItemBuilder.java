/*
 * Collects the key, index, source and cached flag for a CacheItem, either empty or copied from an
 * existing item; build hands itself to CacheItem's constructor.
 */
package com.mivorio.dev378700.app452438;

public final class CacheItemBuilder
{
	String	key	= "";

	int		index;

	CacheState	source;

	boolean	cached;

	public CacheItemBuilder()
	{
	}

	public CacheItemBuilder(CacheItem cacheItem)
	{
		index = cacheItem.b;
		source = cacheItem.c;
		cached = cacheItem.d;
		key = cacheItem.e;
	}
	
	public final CacheItem build()
	{
		return new CacheItem(this, (byte) 0);
	}
}
