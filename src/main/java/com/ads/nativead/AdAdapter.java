/*
 * Presents one list that mixes content rows and native ads to an AdapterView, getting the row
 * count, which positions are ad slots and the row views from NativeAdManager. One shared instance
 * exists. NativeAd and NativeAdManager call notifyDataSetChanged on it when images finish loading
 * or rows are built.
 */
package com.ads.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class AdAdapter extends BaseAdapter {

	private static AdAdapter instance = new AdAdapter();
	private NativeAdManager manager = NativeAdManager.getInstance();

	public static AdAdapter getInstance() {
		return instance;
	}

	@Override
	public int getCount() {
		return manager.getCount();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two ViewType values, 0 and 1, because getItemViewType returns one of
		// them.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return manager.shouldShowAd(position) ? ViewType.NATIVE.value : ViewType.CONTENT.value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// hasAdAt is asked only for ad slots, and it may assign the next queued ad to this
		// position. An ad slot with no ad left is drawn as a content row instead.
		return getItemViewType(position) == ViewType.NATIVE.value && manager.hasAdAt(position) ? manager.getNativeView(position, convertView, parent, AdViewBuilder.getInstance()) : manager.getView(position, convertView, parent);
	}
}
