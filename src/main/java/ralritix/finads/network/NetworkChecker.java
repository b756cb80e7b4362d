/*
 * Tells whether the device has a connected network, through the system's ConnectivityManager.
 */
package ralritix.finads.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkChecker {

	private final ConnectivityManager connectivity;

	private NetworkChecker(Context context) {
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Builds a new checker on every call; callers share no instance or cached state.
	 */
	static NetworkChecker getInstance(Context context) {
		return new NetworkChecker(context);
	}

	boolean isOnline() {
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network counts as offline, and so does one that exists but is not
		// connected.
		return network != null && network.isConnected();
	}
}
