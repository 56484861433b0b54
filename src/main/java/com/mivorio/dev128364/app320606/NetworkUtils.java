package com.mivorio.dev128364.app320606;

import android.os.Environment;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Whether the cache can work: storage to write to, and a network to fetch from.
 */
final class NetworkUtils {
	private NetworkUtils() {
	}

	/** The cache folder can be written: downloads and deletes need it. */
	static boolean isAvailable() {
		return isStorageAvailable();
	}

	/** A network interface other than loopback is up. */
	static boolean isOnline() {
		try {
			for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (network.isUp() && !network.isLoopback()) return true;
			}
		} catch (SocketException e) {
			// no interfaces to look at
		}
		return false;
	}

	static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
