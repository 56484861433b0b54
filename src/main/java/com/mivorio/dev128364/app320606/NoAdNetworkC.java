/*
 * An AdNetwork with nothing to show: layout and stub ids are 0 and inflate yields no view.
 * FallbackAdManager keeps this type in its seventhNetwork slot.
 */
package com.mivorio.dev128364.app320606;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// Inactive network: every call reports that no ad is available.
public final class NoAdNetworkC extends AdNetwork {

	@Override
	protected final boolean isAvailable() {
		return false;
	}

	@Override
	protected final int getLayoutId() {
		return 0;
	}

	@Override
	public final boolean attachToStub(Activity activity) {
		return false;
	}

	@Override
	public final boolean show(Activity activity, ViewGroup parent, TransitionType transitionType) {
		return false;
	}

	@Override
	protected final boolean onViewInflated(View view) {
		return false;
	}

	/**
	 * Callers that add the returned view to a layout must handle null.
	 */
	@Override
	public final View inflate(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected final int getStubId() {
		return 0;
	}
}
