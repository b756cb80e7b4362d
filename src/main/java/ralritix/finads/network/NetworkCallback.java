/*
 * Listener of an HttpRequestTask: onComplete() before a fetch that shows progress, onResponse()
 * with the error code (0, or 1 when offline) and the url once the fetch ends.
 */
package ralritix.finads.network;

public interface NetworkCallback {
	void onResponse(int errorCode, String url);

	void onComplete();
}
