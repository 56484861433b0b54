/*
 * Static entry point that routes ad requests and activity lifecycle events to AdNetworkSelector,
 * FallbackAdManager, InterstitialAdManager and AdLifecycleManager. The show methods ask the
 * selector's current network to display an ad and return false when it has none. The interstitial
 * methods go through InterstitialAdManager's provider instead. In the started, resumed, stopped
 * and pause hooks FallbackAdManager is called first, then the selector, then the remaining
 * managers.
 */
package com.mivorio.dev128364.app320606;

import android.app.Activity;
import android.view.ViewGroup;

public final class AdManager {

    static boolean isEnabled() {
        return true;
    }

    /**
     * Starts InterstitialAdManager, AdLifecycleManager and AdNetworkSelector in that order, then
     * calls FallbackAdManager.onDestroy, whose body is empty.
     */
    static void startSession() {
        InterstitialAdManager.onStart();

        AdLifecycleManager.onStart();
        AdNetworkSelector.onStart();
        FallbackAdManager.onDestroy();
    }

    /**
     * Returns the current network's attachToStub result, or false when the selector has no current
     * network.
     */
    public static boolean showInterstitial(Activity activity) {
        AdNetwork network = currentNetwork();
        if (network != null) {
            return network.attachToStub(activity);
        }

        return false;
    }

    /**
     * Clears the selector's back-press flag, then shows the current network's ad inside parent
     * with TransitionType.NONE.
     */
    public static boolean showBanner(Activity activity, ViewGroup parent) {
        AdNetworkSelector.setBackPress(false);

        AdNetworkSelector.setBackPress(false);

        AdNetwork network = currentNetwork();
        if (network != null) {
            return network.show(activity, parent, TransitionType.NONE);
        }

        return false;
    }

    /**
     * The flag is stored before the network is looked up, so it changes even when no network
     * exists and false is returned.
     */
    public static boolean showAd(Activity activity, ViewGroup parent, TransitionType transitionType, boolean backPress) {
        AdNetworkSelector.setBackPress(backPress);

        AdNetwork network = currentNetwork();
        if (network != null) {
            return network.show(activity, parent, transitionType);
        }

        return false;
    }

    /**
     * Only InterstitialAdManager and AdLifecycleManager receive destroy; the selector and
     * FallbackAdManager are not called.
     */
    static void destroy() {
        InterstitialAdManager.onDestroy();
        AdLifecycleManager.onDestroy();
    }

    static void onActivityStarted(Activity activity) {
        FallbackAdManager.onActivityCreated(activity);
        AdNetworkSelector.onActivityStarted(activity);
        InterstitialAdManager.onActivityStarted();
        AdLifecycleManager.onActivityStarted();
    }

    /**
     * FallbackAdManager.releaseNetworks runs before the selector's onPause.
     */
    static void onPause() {
        FallbackAdManager.releaseNetworks();
        AdNetworkSelector.onPause();
    }

    static void onActivityResumed(Activity activity) {
        FallbackAdManager.onActivityResumed(activity);
        AdNetworkSelector.onActivityResumed(activity);
        InterstitialAdManager.onActivityResumed();
        AdLifecycleManager.onActivityResumed();
    }

    static void onActivityStopped(Activity activity) {
        FallbackAdManager.onActivityStopped(activity);
        AdNetworkSelector.onActivityStopped(activity);
        InterstitialAdManager.onActivityStopped();
        AdLifecycleManager.onActivityStopped();
    }

    /**
     * Back presses reach only the interstitial and lifecycle managers, not the selector or the
     * fallback networks.
     */
    static void onBackPressed(Activity activity) {
        InterstitialAdManager.onBackPressed();

        AdLifecycleManager.onBackPressed();
    }

    /**
     * networkSelector is set by the static initializer, which completes before any static method
     * here runs.
     */
    private static AdNetwork currentNetwork() {
        return AdManager.networkSelector.getCurrentNetwork();
    }

    /**
     * Asks the current interstitial provider to load a new ad; nothing happens when getProvider
     * returns null.
     */
    public static void reloadAd(){
        InterstitialProvider provider = InterstitialAdManager.getProvider();
        if (provider != null){
            provider.loadAd();
        }
    }
	
	/**
	 * Each manager instance is created once when the class initializes.
	 */
	private static AdNetworkSelector networkSelector = new AdNetworkSelector();
    private static FallbackAdManager fallbackManager = new FallbackAdManager();
    private static InterstitialAdManager interstitialManager = new InterstitialAdManager();
    private static AdLifecycleManager lifecycleManager = new AdLifecycleManager();

    /**
     * Calls the provider's show with the activity and returns its result, so true means show
     * reported success; false when getProvider returns null.
     */
    public static boolean canShowInterstitial(Activity activity) {
        InterstitialProvider provider = InterstitialAdManager.getProvider();
        if (provider != null){
        return provider.show(activity);
        }
        return false;
    }

}
