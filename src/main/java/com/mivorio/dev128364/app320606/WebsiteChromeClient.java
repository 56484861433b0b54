/*
 * Mirrors page load progress into the screen: below 100 it sets showProgress and shows the refresh
 * spinner, and at 100 it clears the flag and hides the spinner.
 */
package com.mivorio.dev128364.app320606;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the refresh item's spinner while a page loads.
 */
final class WebsiteChromeClient extends WebChromeClient {
	private final Website191827 website;

	WebsiteChromeClient(Website191827 website, byte unused) {
		this.website = website;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		website.showProgress = progress < 100;
		if (website.showProgress) website.showRefreshProgress();
		else website.hideRefreshProgress();
	}
}
