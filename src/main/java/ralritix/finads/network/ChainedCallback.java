/*
 * Passes a true result straight to the next callback, and turns a false result into an offer
 * screen that reports to the next callback.
 */
package ralritix.finads.network;

final class ChainedCallback implements ResultCallback {
	
	final ResultCallback next;
	
	ChainedCallback(ResultCallback next) {
		this.next=next;
	}

	@Override
	public void onResult(boolean result) {
		// next gets no direct call on false; showOffer() receives it to call later.
		if (!result)
			RedAlertManager.showOffer(next, false);
		else next.onResult(true);
	}
}
