package com.mivorio.dev128364.app320606;

import android.webkit.WebViewClient;

/**
 * Keeps the site's links in the screen's web view.
 */
final class WebsiteViewClient extends WebViewClient {
	WebsiteViewClient(Website191827 website, byte unused) {
	}
}
