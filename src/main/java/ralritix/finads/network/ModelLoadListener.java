/*
 * Receives a fetched body (onSuccess), or hears that no body could be had (onFailure).
 */
package ralritix.finads.network;

interface ModelLoadListener {
	void onSuccess(String data);

	void onFailure();
}
