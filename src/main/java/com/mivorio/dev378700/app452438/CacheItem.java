/*
 * Holds one cache entry in four final fields, set once by a constructor from either a
 * CacheItemBuilder or a Parcel; writeToParcel writes them in the same order that the Parcel
 * constructor reads them back.
 */
package com.mivorio.dev378700.app452438;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the audio cache map, immutable: the resume position, the state, whether the file is
 * in the cache, and the file's path. CacheItemBuilder makes and changes entries, CacheItemCreator
 * reads them back from a parcel.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();

    /**
     * Built from a builder with nothing set, so its state is NONE; every call to empty() returns
     * this one instance.
     */
    private static final CacheItem EMPTY = new CacheItemBuilder().build();

    /** Resume position in milliseconds (the builder's index). */
    final int b;

    /** State of the entry; NONE when the builder has none. */
    final CacheState c;

    /** Whether the file has been downloaded into the cache. */
    final boolean d;

    /** Path of the cached file (the builder's key); empty when none has been given. */
    final String e;

    CacheItem(final CacheItemBuilder builder, final byte unused) {
        b = builder.index;
        // A missing state falls back to NONE, which keeps c.name() in writeToParcel from meeting
        // null.
        c = builder.source != null ? builder.source : CacheState.NONE;
        d = builder.cached;
        e = builder.key;
    }

    CacheItem(final Parcel parcel, final byte unused) {
        b = parcel.readInt();
        // The state is parcelled as its enum name, and a name that matches no constant makes
        // valueOf throw IllegalArgumentException.
        c = CacheState.valueOf(parcel.readString());
        d = parcel.readInt() != 0;
        e = parcel.readString();
    }

    /**
     * The shared entry returned for a URI the cache does not hold.
     */
    static CacheItem empty() {
        return EMPTY;
    }

    public CacheState getState() {
        return c;
    }

    public boolean isCached() {
        return d;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(b);
        parcel.writeString(c.name());
        parcel.writeInt(d ? 1 : 0);
        parcel.writeString(e);
    }
}
