package com.ads.nativead;

//Callback interface to deliver result
interface ResultCallback {
	/**
	 * Called with the tracker URL that was checked and whether the check passed.
	 */
	void onResult(Boolean result, String url);
}
