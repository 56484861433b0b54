/*
 * Tells whether the active network is a Wi-Fi or Ethernet link, using the connectivity service's
 * NetworkInfo API.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkState {
	private NetworkState() {
	}

	/** Wi-Fi or Ethernet: polls can come more often. */
	@SuppressWarnings("deprecation")
	static boolean isFastConnection(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the info is null and counts as not fast; mobile data and every
		// other type also give false.
		return network != null && (network.getType() == ConnectivityManager.TYPE_WIFI || network.getType() == ConnectivityManager.TYPE_ETHERNET);
	}
}
