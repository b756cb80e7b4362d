package com.ads.nativead;

import android.graphics.Bitmap;

// Callback interface to deliver a Bitmap
interface BitmapCallback {
	/**
	 * The second argument carries the "IMAGE" or "ICON" key given to ImageLoadTask, not a URL.
	 */
	void onBitmapLoaded(Bitmap bitmap, String src);
}
