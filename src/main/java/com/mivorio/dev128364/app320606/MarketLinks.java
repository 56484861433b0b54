package com.mivorio.dev128364.app320606;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store links. This build targets Google Play: the Amazon and alternate store switches are off.
 */
final class MarketLinks {
	private MarketLinks() {
	}

	static boolean isAmazonMarket() {
		return false;
	}

	static boolean isAlternateMarket() {
		return false;
	}

	/** "android?p=" and the package of a details?id= link, empty for any other link. */
	static String getAmazonAppId(String link) {
		return link.startsWith("details?id=") ? "android?p=" + link.substring(11) : "";
	}

	/** No alternate store is set up in this build. */
	static String getAlternateMarketUri(Context context, String link) {
		return null;
	}

	/** Opens the store app's address, or the web address when no app takes it. */
	static void openLink(Context context, String appUri, String webUri) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)));
		} catch (ActivityNotFoundException noStore) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
		}
	}
}
