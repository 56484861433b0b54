/*
 * Handles AdMob load results: both failure and success go to
 * AdMobInterstitialProvider.onLoadFinished for the owner, and success also shows the owner's
 * interstitial at once.
 */
package com.mivorio.dev128364.app320606;

import com.google.android.gms.ads.AdListener;

final class AdLoadListener extends AdListener {
    final AdMobInterstitialProvider owner;

    AdLoadListener(AdMobInterstitialProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        AdMobInterstitialProvider.onLoadFinished(owner);
    }

    @Override
    public final void onAdLoaded() {
        AdMobInterstitialProvider.onLoadFinished(owner);

        // The ad is shown only when the owner still holds one and it reports loaded.
        if (owner.interstitialAd != null && owner.interstitialAd.isLoaded()) {
            owner.interstitialAd.show();
        }
    }
}
