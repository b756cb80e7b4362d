/*
 * Dialog button handler that records a rate-page visit, opens the app's store page, and reports
 * true to its callback.
 */
package ralritix.finads.network;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketClickListener implements DialogInterface.OnClickListener {
	
	final ResultCallback callback;
	
	MarketClickListener(ResultCallback resultCallback) {
		callback=resultCallback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
        // The counter is raised and saved before the store opens, so the visit still counts if the
        // app is left at that point.
        RedAlertManager.ratePageShown++;			
		RedAlertManager.saveStartCounters();
	    dialog.cancel();
	    // Uses RedAlertManager's stored activity and packageName, so both must be set before this
	    // button is tapped.
	    RedAlertManager.activity.startActivity(new Intent(Intent.ACTION_VIEW, 
	    		Uri.parse("market://details?id="+RedAlertManager.packageName)));
	    callback.onResult(true);
	}
}
