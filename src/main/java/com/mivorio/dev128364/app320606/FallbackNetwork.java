package com.mivorio.dev128364.app320606;

import android.view.View;

/**
 * Stand-in for a fallback ad network, which is a service that is not rebuilt here: it is never
 * enabled and shows nothing.
 */
abstract class FallbackNetwork extends AdNetwork {
	@Override
	protected final boolean isAvailable() {
		return false;
	}

	@Override
	protected final int getLayoutId() {
		return 0;
	}

	@Override
	protected final int getStubId() {
		return 0;
	}

	@Override
	protected final boolean onViewInflated(View view) {
		return false;
	}
}
