/*
 * Parcelable creator that rebuilds AudioItem objects from a parcel and allocates AudioItem arrays
 * of the requested size.
 */
package com.mivorio.dev128364.app320606;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator
{
    public final Object createFromParcel(final Parcel parcel) {
        return new AudioItem(parcel, (byte)0);
    }
    
    public final Object[] newArray(final int size) {
        return new AudioItem[size];
    }
}
