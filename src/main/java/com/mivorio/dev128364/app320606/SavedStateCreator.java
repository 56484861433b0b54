/*
 * Lets the Parcelable framework rebuild SlidingPanel.SavedState objects, and arrays of them, from
 * a parcel.
 */
package com.mivorio.dev128364.app320606;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds SlidingPanel.SavedState objects from a parcel.
 */
final class SavedStateCreator implements Parcelable.Creator<SlidingPanel.SavedState> {
	@Override
	public SlidingPanel.SavedState createFromParcel(Parcel parcel) {
		return new SlidingPanel.SavedState(parcel, (byte) 0);
	}

	@Override
	public SlidingPanel.SavedState[] newArray(int size) {
		// The array starts with null elements for the framework to fill.
		return new SlidingPanel.SavedState[size];
	}
}
