/*
 * ShortFadeThread with a longer wait before the buttons fade in.
 */
package ralritix.finads.network;

import android.widget.Button;

final class LongFadeThread extends ShortFadeThread {

	LongFadeThread(Button first, Button second) {
		super(first, second, 3000);
	}
}
