/*
 * Parcelable creator that rebuilds a Playlist from a Parcel and allocates Playlist arrays of the
 * requested size.
 */
package com.mivorio.dev378700.app452438;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Playlist(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Playlist[i];
    }
}
