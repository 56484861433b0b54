package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Implements a ViewPager that allows WebViews within to scroll without the pager stealing the input
 */
public class WebViewPager extends ViewPager {
    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean canScroll = false;

        // Web views decide for themselves with the sign of dx flipped, and checkV is not used for
        // them. If the page can still scroll, the pager leaves the gesture to it.
        if (v instanceof ExtendedWebView) {
            canScroll = ((ExtendedWebView) v).canScrollBy(-dx);
        } else {
            canScroll = super.canScroll(v, checkV, dx, x, y);
        }

        return canScroll;
    }
}
