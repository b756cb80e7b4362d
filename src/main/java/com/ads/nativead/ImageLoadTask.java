/*
 * Downloads one ad image on a background thread and hands the decoded Bitmap back to its NativeAd.
 * doInBackground opens the URL and decodes the stream with BitmapFactory. onPostExecute then calls
 * the ad's image callback with the bitmap and the key, "IMAGE" or "ICON", that NativeAd passed in.
 */
package com.ads.nativead;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

//AsyncTask that downloads a native ad image in the background.
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	NativeAd ad = null;
	String key;

	ImageLoadTask(NativeAd ad, String key){
		this.ad = ad;
		this.key = key;
	}

	/**
	 * Only the first URL is read. An IOException or an undecodable stream yields null, and null is
	 * still delivered, so NativeAd marks that image ready with no bitmap.
	 */
	protected Bitmap loadBitmap(String... urls) {	
		Bitmap bitmap = null;
		try {
			String url = urls[0];
			URLConnection conn = new URL(url).openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {		
		}
		return bitmap;
	}

	protected void deliverBitmap(Bitmap bitmap) {	
		ad.getImageCallback().onBitmapLoaded(bitmap, key);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverBitmap(result);
	}

}
