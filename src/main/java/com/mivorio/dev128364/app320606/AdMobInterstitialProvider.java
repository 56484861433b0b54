package com.mivorio.dev128364.app320606;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Stand-in for the AdMob interstitial source: ad services are not rebuilt, so it has no ad and
 * loads none.
 */
final class AdMobInterstitialProvider extends InterstitialProvider {
	InterstitialAd interstitialAd;
	private boolean loading;

	static void onLoadFinished(AdMobInterstitialProvider provider) {
		provider.loading = false;
	}

	@Override
	protected boolean isLoaded() {
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	@Override
	protected boolean showFullscreen(Activity activity) {
		interstitialAd.show();
		return true;
	}

	@Override
	protected void loadAd() {
	}
}
