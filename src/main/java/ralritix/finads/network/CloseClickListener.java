/*
 * "No" on the exit screen: leaves the app as Back on that screen does, clearing the task.
 */
package ralritix.finads.network;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final RAActivity activity;

	CloseClickListener(RAActivity raActivity) {
		activity = raActivity;
	}

	@Override
	public void onClick(View view) {
		RAActivity.closing = true;
		activity.finish();
		RAActivity.relaunchActivity();
	}
}
