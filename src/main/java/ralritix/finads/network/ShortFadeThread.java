/*
 * Waits a moment, then fades two buttons in (alpha 0 to 1) on the UI thread.
 */
package ralritix.finads.network;

import android.widget.Button;

class ShortFadeThread extends Thread {

	final Button first;
	final Button second;
	final long delayMillis;

	ShortFadeThread(Button first, Button second) {
		this(first, second, 1000);
	}

	ShortFadeThread(Button first, Button second, long delayMillis) {
		this.first = first;
		this.second = second;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		try {
			sleep(delayMillis);
		} catch (InterruptedException e) {
			return;
		}
		first.post(new FadeInRunnable(first, second));
	}
}
