/*
 * Hears the end of the welcome fetch and lets RedAlertManager go on with the start-up flow.
 */
package ralritix.finads.network;

final class WelcomeCallback implements NetworkCallback {

	@Override
	public void onResponse(int errorCode, String url) {
		DebugLog.logVerbose("RAmanager", "Welcome fetch ended, errorCode=" + errorCode);
		RedAlertManager.onWelcomeLoaded();
	}

	@Override
	public void onComplete() {
	}
}
