/*
 * Parcelable creator that rebuilds CacheItem objects from a parcel and allocates CacheItem arrays
 * of the requested size.
 */
package com.mivorio.dev128364.app320606;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator
{
    public final Object createFromParcel(final Parcel parcel) {
        return new CacheItem(parcel, (byte)0);
    }
    
    public final Object[] newArray(final int size) {
        return new CacheItem[size];
    }
}
