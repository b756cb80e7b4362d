/*
 * Logging helper of the ad flow: every message goes to the verbose log under the given tag.
 */
package ralritix.finads.network;

import android.util.Log;

public final class DebugLog {

	public static void logVerbose(String tag, String message) {
		Log.v(tag, message);
	}
}
