/*
 * LinearLayout that reads an animation duration from its XML attributes, 300 ms by default, and
 * loads a fade animation when constructed. A listener detaches itself from that animation when it
 * ends, and a SavedState parcel carries one int.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * Linear layout with a configurable animation duration and a fade animation.
 *
 */
public class SlidingPanel extends LinearLayout {
	private int animationDuration = 300;

	private boolean isOpen = false;

	private Animation fadeAnimation = null;

	public SlidingPanel(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		// Index 0 is the first attribute in R.styleable.SlidingPanel; without that attribute the
		// duration stays 300.
		animationDuration = a.getInt(0, 300);
		// The TypedArray goes back to its pool once the value is read and must not be used after
		// this.
		a.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			// Removes itself, so the listener serves a single run of the fade.
			fadeAnimation.setAnimationListener(null);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR
		= new SavedStateCreator();
		int value;

		private SavedState(Parcel in) {
			super(in);
			// The read order must match writeToParcel: superclass state first, then value.
			this.value = in.readInt();
		}

		/**
		 * Delegates to the private constructor; the byte argument is unused.
		 */
		SavedState(Parcel in, byte marker) {
			this(in);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.value);
		}
	}
}
