/*
 * Opens a native ad's destination when its call-to-action button is clicked. It first dispatches
 * the userWillLeaveApp event to AdManager, then starts an ACTION_VIEW intent for the parsed
 * destination URL from the activity that AdViewBuilder.init stored.
 */
package com.ads.nativead;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ads.sdk.AdManager;
import com.ads.sdk.request.AdEvent;

class AdClickListener implements View.OnClickListener{

	private final NativeAd ad;

	AdClickListener(NativeAd ad){
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		AdManager.dispatchEvent(AdEvent.userWillLeaveApp, null, null);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDestinationUrl()));
		if(AdViewBuilder.activity != null){
			// Nothing is started once the weakly held activity has been collected.
			Activity activity = AdViewBuilder.activity.get();
			if(activity != null) activity.startActivity(intent);
		}	
	}
}
