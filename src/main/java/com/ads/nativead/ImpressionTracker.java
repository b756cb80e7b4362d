/*
 * Registers ad row views for impression checks and drives a VisibilityChecker on a single
 * background thread. track marks the ad impressed, stores a fresh ViewState for the view in
 * viewStates, and on its first call schedules the checker every 250 ms. The checker reads and
 * prunes the same map. The map holds views weakly, so a garbage-collected view drops out of
 * tracking.
 */
package com.ads.nativead;

import android.view.View;

import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImpressionTracker {
	private static final ScheduledExecutorService scheduledExecutorService;
	static WeakHashMap<View, ViewState> viewStates;
	private static final VisibilityChecker checker;
	private static AtomicBoolean running;
	private static ImpressionTracker instance = new ImpressionTracker();

	static {
		viewStates = new WeakHashMap<View, ViewState>();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		checker = new VisibilityChecker();
		running = new AtomicBoolean(false);
	}

	static void track(View view, NativeAd ad) {
		if ((view == null) || (ad == null)) { 
			return;
		}

		ad.markImpressed();
		// Tracking the same view again replaces its ViewState, which restarts its visibility timer
		// and its attempt counts.
		ViewState viewState = new ViewState(ad);

		viewStates.put(view, viewState);

		// The checker starts with the first tracked view and runs from then on.
		if (running.compareAndSet(false, true)) {
			scheduledExecutorService.scheduleAtFixedRate(checker, 0, 250, TimeUnit.MILLISECONDS);
		}
	}	
}
