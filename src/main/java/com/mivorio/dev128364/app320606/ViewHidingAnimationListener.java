/*
 * Sets the view to GONE when its animation ends, so that it no longer takes layout space; start
 * and repeat are ignored.
 */
package com.mivorio.dev128364.app320606;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once its slide-out animation ends.
 */
final class ViewHidingAnimationListener implements Animation.AnimationListener {
	private final View view;

	ViewHidingAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
