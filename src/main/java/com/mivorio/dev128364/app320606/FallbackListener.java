package com.mivorio.dev128364.app320606;

import android.view.View;

/**
 * The host of the fallback ad networks: moves on to the next network or starts over.
 */
public interface FallbackListener {
	void loadNextNetwork(View scrollView);

	void resetFallbackIndex();
}
