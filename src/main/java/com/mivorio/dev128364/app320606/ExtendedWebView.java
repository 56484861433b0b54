package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells a pager whether its page can still scroll sideways.
 */
public class ExtendedWebView extends WebView {
	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Negative asks about scrolling towards the left, positive towards the right. */
	public boolean canScrollBy(int direction) {
		return canScrollHorizontally(direction);
	}
}
