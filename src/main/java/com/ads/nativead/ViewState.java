/*
 * Per-view impression state kept by ImpressionTracker: the ad, the uptime when the view was first
 * seen visible (0 until then), and how many times VisibilityChecker has handled each of the ad's
 * tracker URLs, each starting at 0.
 */
package com.ads.nativead;

import java.util.HashMap;
import java.util.Map;

class ViewState {
	final NativeAd ad;
	long firstVisibleTime;
	Map<String, Integer> impressionCounts;

	ViewState(NativeAd ad) {
		this.ad = ad;
		this.firstVisibleTime = 0;
		this.impressionCounts = new HashMap<String, Integer>();
		for(Map.Entry<String, Integer> entry : this.ad.getTrackers().entrySet())
		{
			this.impressionCounts.put(entry.getKey(), 0);
		}
	}
}
