/*
 * Mixes native ads into the caller's own list adapter. Ads from the ad service wait in pendingAds,
 * and each ad slot takes the next queued ad into loadedAds when it is first drawn. AdAdapter asks
 * this class for the combined count, whether a position is an ad slot, and the row view. Content
 * positions are shifted back by the ads above them before they reach the caller's adapter.
 * setAdapter must be called before any counting or drawing.
 */
package com.ads.nativead;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ads.sdk.AdManager;
import com.ads.sdk.request.AdEvent;
import com.ads.sdk.request.AdRequestListener;
import com.ads.sdk.request.AdResponse;
import com.ads.sdk.request.AdState;

import java.util.LinkedList;
import java.util.Queue;

public class NativeAdManager implements AdRequestListener {

	private static BaseAdapter adapter;
	/**
	 * Ad slots are positions 1, 11, 21 and so on, that is, where position minus 1 is a multiple of
	 * 10; position 0 gives -1 and is no slot.
	 */
	private static int startPosition = 1;
	private static int interval = 10;
	/**
	 * Stays LOADING until a filled response arrives. While LOADING there are no ad slots and
	 * positions map straight to content.
	 */
	private static AdState state = AdState.LOADING;
	/**
	 * Keyed by list position; once an ad is placed, it stays at that position.
	 */
	private static SparseArray<NativeAd> loadedAds = new SparseArray<NativeAd>();
	private static Queue<NativeAd> pendingAds = new LinkedList<NativeAd>();
	
	private AdRequestListener listener = this;// callback for the request
	private static NativeAdManager instance = new NativeAdManager();

	/**
	 * The caller's own list adapter, whose rows the ads are mixed into.
	 */
	public static void setAdapter(BaseAdapter contentAdapter) {
		adapter = contentAdapter;
	}

	public static NativeAdManager getInstance() {
		return instance;
	}
	
	/**
	 * The last row of the merged list, counted as content rows plus placed ads, never gets an ad.
	 * For example, 20 content rows and 2 placed ads make position 21 the last row.
	 */
	private boolean isLastPosition(int currentPosition) {
	    return currentPosition == (adapter.getCount()+loadedAds.size() - 1); 
	}
	
	/**
	 * Counts placed ads below position, leaving out one on the last row. With ads at 1 and 11,
	 * countAdsBefore(12) is 2 and countAdsBefore(5) is 1.
	 */
	private int countAdsBefore(int position) {
		int adsCount = 0;
		for(int i = 0; i < position; i++) {
			if(loadedAds.get(i) != null&& !isLastPosition(i)) {
				adsCount++;
			}
		}
		return adsCount;
	}

	/**
	 * With ads at 1 and 11, list position 12 maps to content row 10. A result outside 0 to count
	 * minus 1 is lowered by one more, so with only 10 content rows that 10 becomes 9.
	 */
	public int toContentPosition(int position) {
		if(state == AdState.READY) {
			int contentPosition = position - countAdsBefore(position);
			if((contentPosition >= 0) && (contentPosition < adapter.getCount())) return contentPosition;
			else return contentPosition - 1;
		} else {
			return position;
		}
	}
	public View getView(int position, View convertView, ViewGroup parent) {
        // The caller's adapter gets no recycled view and builds its row afresh.
        return adapter.getView(toContentPosition(position), null, parent);
    }
	
	public View getNativeView(int position, View convertView, ViewGroup parent, AdViewBuilder builder) {
		// hasAdAt has already placed an ad here. The refresh and ImpressionTracker.track, which
		// marks the ad impressed, run on every build of the row.
		View view = AdViewBuilder.buildView(convertView, loadedAds.get(position));
		notifyDataChanged();
		ImpressionTracker.track(view, loadedAds.get(position));
		return view;
	}

	@Override
	public void onRequestStarted() {
		
	}

	@Override
	public void onResponseReceived(AdResponse response) {
		// Queues one NativeAd per entry's "json" object, using the response's placement colors,
		// and becomes READY after the first. An entry that fails validation throws out of the
		// loop: it and later entries are dropped and adDidLoad is not dispatched, but ads queued
		// before it stay.
		if(response.isSuccess()){
			if(response.isFilled()){
				try {
					for(int i=0; i<response.getAds().length(); i++){
						pendingAds.add(new NativeAd(response.getAds().getJSONObject(i).getJSONObject("json"), response.getPlacement()));
                        state = AdState.READY;
                        notifyDataChanged();
                    }
                    AdManager.dispatchEvent(AdEvent.adDidLoad, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Unfilled or failed responses set LOADING, which hides ad slots until a filled
				// response arrives. Ads already placed or queued are kept.
				AdManager.dispatchEvent(AdEvent.adDidNotLoad, response.getMessage(), null);
				state = AdState.LOADING;
			}
		}else {
			AdManager.dispatchEvent(AdEvent.adDidFailToLoad, null, new Exception(response.getMessage()));
			state = AdState.LOADING;
		}
	}

	@Override
	public void onRequestFailed() {
		
	}
	
	/**
	 * For position 11, (11 - 1) % 10 is 0, so it is a slot; position 12 gives 1 and is not.
	 */
	public boolean shouldShowAd(int position) {
		return state == AdState.READY && !isLastPosition(position) && ((position - startPosition) % interval == 0);
	}

	public AdRequestListener getListener() {
		return this.listener;
	}
	
	/**
	 * A free ad slot takes the oldest queued ad and keeps it. Once the queue is empty, slots
	 * without an ad return false and AdAdapter draws content there.
	 */
	public boolean hasAdAt(int position) {
		if(loadedAds.indexOfKey(position) >= 0) {
			return true;
		}
		else if(state == AdState.READY && !pendingAds.isEmpty()) {
			loadedAds.put(position, pendingAds.poll());
			return true;
		}
		return false;
	}
	
	public void notifyDataChanged() {
		AdAdapter.getInstance().notifyDataSetChanged();
	}
	
	/**
	 * While READY, the count is content rows plus placed ads that are not on the last row: 20 rows
	 * with ads at 1 and 11 give 22. Queued ads add nothing, so the count grows as slots are drawn.
	 */
	public int getCount() {
		int count = countAdsBefore(adapter.getCount()+loadedAds.size());
		return (state == AdState.READY) ? count +( adapter.getCount()) : adapter.getCount();
	}
}
