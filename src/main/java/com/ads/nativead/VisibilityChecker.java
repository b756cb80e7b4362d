/*
 * Runs every 250 ms on ImpressionTracker's executor thread and walks its viewStates map to send
 * impressions. It drops a view whose ad has every tracker done. Otherwise, once the view is at
 * least half visible with no request pending, it records the time, and one second or more later it
 * starts an ImpressionCheckTask for each tracker still at 0.
 */
package com.ads.nativead;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

class VisibilityChecker implements Runnable {

	/**
	 * Compares the area from getGlobalVisibleRect with the full size as a whole percentage. A
	 * 100x200 view with 100x90 on screen gives 45, which is too little; a zero-size view counts as
	 * 0.
	 */
	static boolean isViewVisible(View view) {
		if ((view == null) || (view.getVisibility() != View.VISIBLE)) {
			return false;
		}

		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);

		int totalViewArea = view.getWidth() * view.getHeight();
		int visibleViewArea = rect.width() * rect.height();
		long visiblePercentage = totalViewArea > 0 ? 100 * visibleViewArea / totalViewArea : 0;

		return (visiblePercentage >= 50.0);
	}

	@Override
	public void run() {
		Iterator<Map.Entry<View, ViewState>> iterator = ImpressionTracker.viewStates.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<View, ViewState> entry = iterator.next();
			View view = entry.getKey();
			ViewState viewState = entry.getValue();
			if(!viewState.ad.hasPending() && viewState.ad.allTrackersDone()){
				// Remove from the list of views to check if all the conditions are met
				try {
					iterator.remove();
				} catch (ConcurrentModificationException e) {
				}
				continue;
			}

			// Visibility is tested only until firstVisibleTime is set; after that, the check below
			// looks at elapsed time alone.
			if (isViewVisible(view) && !viewState.ad.hasPending() && (viewState.firstVisibleTime == 0)) {
				viewState.firstVisibleTime = SystemClock.uptimeMillis();
				continue;
			}

			if (((viewState.firstVisibleTime != 0) && !viewState.ad.hasPending()) 
					&& ((SystemClock.uptimeMillis() - viewState.firstVisibleTime) >= 1000)) {
				for(Map.Entry<String, Integer> trackerEntry : viewState.ad.getTrackers().entrySet()){
					String url = trackerEntry.getKey();
					// A URL is sent only while its state is 0 and its count is at most 2, so it
					// gets at most three requests. Any other tracker is marked done. The count
					// rises on each pass, so after three failures the fourth pass marks the URL
					// done without sending it.
					if((viewState.impressionCounts.get(url) <= 2) && (trackerEntry.getValue()==0)){
						new ImpressionCheckTask(viewState.ad, url).execute(url);
						viewState.ad.markPending(url);
					}else{
						viewState.ad.markDone(url);
					}
					viewState.impressionCounts.put(url, viewState.impressionCounts.get(url) + 1);
				}
			}
		}
	}
}
