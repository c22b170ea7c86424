/*
 * Parcelable creator for CacheItem: rebuilds items through the parcel constructor and allocates
 * typed arrays of the requested size.
 */
package com.mivorio.dev378700.app452438;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator
{
	public final CacheItem createFromParcel(Parcel parcel)
	{
		return new CacheItem(parcel, (byte) 0);
	}

	public final CacheItem[] newArray(int i)
	{
		return new CacheItem[i];
	}
}
