/*
 * Callback for a true or false result, used to chain steps of the ad flow and the activity's
 * startup.
 */
package ralritix.finads.network;

public interface ResultCallback {
	void onResult(boolean result);
}
