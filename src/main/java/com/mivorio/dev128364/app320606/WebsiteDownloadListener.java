/*
 * Turns each download the web view starts into an ACTION_VIEW intent for its URL, started from the
 * screen; the user agent, disposition, type and length are ignored.
 */
package com.mivorio.dev128364.app320606;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a link that starts a download to a viewer.
 */
final class WebsiteDownloadListener implements DownloadListener {
	private final Website191827 website;

	WebsiteDownloadListener(Website191827 website) {
		this.website = website;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		website.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
