/*
 * "Yes" on the exit screen: shows the offer wall.
 */
package ralritix.finads.network;

import android.view.View;

final class OfferClickListener implements View.OnClickListener {

	final RAActivity activity;

	OfferClickListener(RAActivity raActivity) {
		activity = raActivity;
	}

	@Override
	public void onClick(View view) {
		RedAlertManager.showOffer(null, true);
	}
}
