/*
 * "No thanks" on the upgrade screen: closes the screen and goes back to the app.
 */
package ralritix.finads.network;

import android.view.View;

final class StartClickListener implements View.OnClickListener {

	final RAActivity activity;

	StartClickListener(RAActivity raActivity) {
		activity = raActivity;
	}

	@Override
	public void onClick(View view) {
		RAActivity.closeAndReturn();
	}
}
