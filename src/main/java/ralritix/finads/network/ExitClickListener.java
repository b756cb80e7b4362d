/*
 * "Update now" on the upgrade screen: opens the store page of the app that the welcome named, then
 * leaves the app as the exit screen does.
 */
package ralritix.finads.network;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ExitClickListener implements View.OnClickListener {

	final RAActivity activity;

	ExitClickListener(RAActivity raActivity) {
		activity = raActivity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + RedAlertManager.updateAppId)));
		new CloseClickListener(activity).onClick(view);
	}
}
