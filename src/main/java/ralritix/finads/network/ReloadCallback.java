/*
 * Ignores the result and always shows the welcome screen again through RedAlertManager.
 */
package ralritix.finads.network;

final class ReloadCallback implements ResultCallback {
	@Override
	public void onResult(boolean result) {
		RedAlertManager.showWelcomeRedAlert();
	}
}
