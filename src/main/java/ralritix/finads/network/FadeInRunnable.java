/*
 * Runs on the UI thread for a fade thread: animates both buttons from their alpha to 1.
 */
package ralritix.finads.network;

import android.widget.Button;

final class FadeInRunnable implements Runnable {

	final Button first;
	final Button second;

	FadeInRunnable(Button first, Button second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void run() {
		first.animate().alpha(1f).setDuration(500);
		second.animate().alpha(1f).setDuration(500);
	}
}
