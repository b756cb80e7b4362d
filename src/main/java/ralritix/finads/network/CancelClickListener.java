/*
 * Dialog button handler that closes the dialog and reports false to its callback.
 */
package ralritix.finads.network;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final ResultCallback callback;
	
	CancelClickListener(ResultCallback resultCallback) {
		callback=resultCallback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
	    dialog.cancel();
	    // Runs after cancel(), so the callback sees the dialog already closed.
	    callback.onResult(false);
	}
}
