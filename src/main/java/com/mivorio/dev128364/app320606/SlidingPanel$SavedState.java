package com.mivorio.dev128364.app320606;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator<SlidingPanel$SavedState> CREATOR
	= new SavedStateCreator();
	int value;

	/**
	 * Reads in the same order writeToParcel writes: super state first, then value.
	 */
	private SlidingPanel$SavedState(Parcel in) {
		super(in);
		this.value = in.readInt();
	}

	/**
	 * The marker byte only makes this signature distinct; it is not read.
	 */
	SlidingPanel$SavedState(Parcel in, byte marker) {
		this(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(this.value);
	}
}
