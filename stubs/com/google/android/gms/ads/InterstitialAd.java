// Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves: ad services are
// not rebuilt, so it never holds a loaded ad.
package com.google.android.gms.ads;

public class InterstitialAd {
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
