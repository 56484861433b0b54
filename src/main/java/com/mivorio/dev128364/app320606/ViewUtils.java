package com.mivorio.dev128364.app320606;

import android.view.View;

final class ViewUtils {
	private ViewUtils() {
	}

	/** The view with the id under root, or null when there is no root. */
	static View findView(View root, int id) {
		return root == null ? null : root.findViewById(id);
	}
}
