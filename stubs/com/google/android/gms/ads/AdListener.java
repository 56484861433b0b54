// Stand-in for Google Mobile Ads' AdListener, which no registry here serves: ad services are not
// rebuilt, so it only carries the callbacks that the app overrides and is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
