/*
 * Holds one native ad parsed from JSON together with its placement's colors, plus the state that
 * loading, display and impression reporting build up on it. The constructor rejects objects that
 * lack the required AdField keys, applies each known key, starts ImageLoadTask downloads for the
 * image and icon, then reads the colors. The ad is its own BitmapCallback and ResultCallback:
 * finished downloads mark images ready and refresh AdAdapter, and impression checks update the
 * trackers map, whose values are 0 for not sent or failed, 1 for pending and 2 for done.
 */
package com.ads.nativead;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.ads.sdk.request.AdState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeAd implements BitmapCallback, ResultCallback {
	
	/**
	 * Duplicate impression URLs in the trackers array collapse into one entry, and each entry
	 * starts at 0.
	 */
	private HashMap<String, Integer> trackers = new HashMap<String, Integer>();
	private Bitmap image;
	private Bitmap icon;
	/**
	 * Both callbacks point at this ad; the background tasks reach them through the getters below.
	 */
	private BitmapCallback imageCallback = this;
	private ResultCallback booleanCallback = this;
	private int iconWidth;
	private int iconHeight;
	private String destinationUrl;
	private String headline;
	private String ctaText;
	private String iconUrl;
	private String imageUrl;
	private int imageHeight;
	private int imageWidth;
	private String subHeadline;
	private String ctaColor;
	private String ctaTextColor;
	private String backgroundColor;
	private String borderColor;
	private String headerTextColor;
	/**
	 * impressed is set by ImpressionTracker.track and makes AdViewBuilder skip the whole-row
	 * fade-in. animated is set after the first image fade, so later rebuilds show the image
	 * without fading.
	 */
	private boolean impressed;
	private boolean animated;
	/**
	 * Each state stays null until its key is seen, is LOADING while the download runs, and becomes
	 * READY when it ends, even with a null bitmap.
	 */
	private AdState imageState;
	private AdState iconState;

	public NativeAd(JSONObject object, JSONObject placement) {
		// The keys are checked before any field is applied, so an invalid object starts no image
		// download.
		if(!hasRequiredKeys(object)) throw new IllegalArgumentException("JSONObject is not valid!");

		@SuppressWarnings("unchecked")
		Iterator<String> iterator = object.keys();
		String adKey;
		while(iterator.hasNext()){
			adKey = iterator.next();
			try {
				// Every value is read as a string, so nested objects and arrays arrive as JSON
				// text that applyField parses again. A JSONException here is printed and that key
				// is skipped.
				applyField(AdField.fromKey(adKey), object.getString(adKey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		readColors(placement);
	}
	/**
	 * Any failure inside becomes an IllegalArgumentException that aborts the constructor. For
	 * example, an icon with "height":"250" fails the Integer cast, and so does an icon missing its
	 * "width".
	 */
	private void applyField(AdField field, String value) {
		try {
			// Unknown keys are ignored
			if (field != null) {
				switch (field) {
				case HEADLINE:
					this.headline = value;
					break;
				case DESTINATION_URL:
					this.destinationUrl = value;
					break;
				case CTA_TEXT:
					this.ctaText = value;
					break;
				case SUB_HEADLINE:
					this.subHeadline = value;
					break;
				case ICON_IMAGE:
					JSONObject iconObj = new JSONObject(value);
					this.iconUrl = (String) iconObj.get("url");
					this.iconHeight = (Integer) iconObj.get("height");
					this.iconWidth = (Integer) iconObj.get("width");
					this.iconState = AdState.LOADING;
					new ImageLoadTask(this, "ICON").execute(this.iconUrl);
					break;
				case IMAGE:
					JSONObject imageObj = new JSONObject(value);
					this.imageUrl = (String) imageObj.get("url");
					this.imageHeight = (Integer) imageObj.get("height");
					this.imageWidth = (Integer) imageObj.get("width");
					imageState = AdState.LOADING; 
					new ImageLoadTask(this, "IMAGE").execute(this.imageUrl);
					break;
				case TRACKERS:
					JSONArray tracker = new JSONArray(value);
					for(int i=0; i< tracker.length(); i++){
						// Only entries of type "impression" are kept. For example,
						// [{"type":"impression","url":"u1"},{"type":"click","url":"u2"}] keeps u1
						// alone. An entry without "type" or "url" throws.
						if(tracker.getJSONObject(i).getString("type").equals("impression")){
							this.trackers.put(tracker.getJSONObject(i).getString("url"), 0);
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("JSONObject key (" + value + ") has an invalid value.");
		}
	}

	/**
	 * Extra keys are allowed, and a required key whose value is JSON null still counts as present.
	 */
	private boolean hasRequiredKeys(JSONObject object) {
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = object.keys();
		Set<String> allKeys = new HashSet<String>();
		while(iterator.hasNext()) allKeys.add(iterator.next());
		return allKeys.containsAll(AdField.requiredKeys);
	}
	//color placement
	private void readColors(JSONObject placement){
		// The five colors are read in order, and the first missing key stops the rest. A placement
		// without borderColor leaves borderColor and headerTextColor null while the first three
		// are set. AdViewBuilder.isColor later ignores null colors.
		try {
			this.ctaColor = placement.getString("ctaColor");
			this.ctaTextColor = placement.getString("ctaTextColor");
			this.backgroundColor = placement.getString("backgroundColor");
			this.borderColor = placement.getString("borderColor");
			this.headerTextColor = placement.getString("headerTextColor");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public HashMap<String, Integer> getTrackers() {
		return trackers;
	}
	/**
	 * A type other than "IMAGE" or "ICON" changes nothing but still refreshes the adapter. The
	 * refresh makes the list rebuild its rows so AdViewBuilder can show the new bitmap.
	 */
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String type) {
		if(type.equals("IMAGE")){
			image = bitmap;
			imageState = AdState.READY;
		}else if(type.equals("ICON")){
			icon = bitmap;
			iconState = AdState.READY;
		}
		
		AdAdapter.getInstance().notifyDataSetChanged();
	}

	/**
	 * Success marks the URL done (2). Failure puts it back to 0, so VisibilityChecker may send it
	 * again within its attempt limit.
	 */
	@Override
	public void onResult(Boolean result, String url) {
		if(result){
			this.trackers.put(url, 2);
		}else{
			this.trackers.put(url, 0);
		}
	}

	public void markPending(String url){
		this.trackers.put(url, 1);
	}
	
	public void markDone(String url){
		this.trackers.put(url, 2);
	}

	/**
	 * True when no tracker is at 0 or 1, so an ad with no impression trackers counts as done at
	 * once.
	 */
	public boolean allTrackersDone(){
		for(Map.Entry<String, Integer> entry : this.trackers.entrySet()){
			if(entry.getValue() == 0 || entry.getValue() == 1){
				return false;
			}
		}
		return true;
	}
	
	public boolean hasPending(){
		for(Map.Entry<String, Integer> entry : this.trackers.entrySet()){
			if(entry.getValue() == 1){
				return true;
			}
		}
		return false;
	}

	public void markImpressed(){
		this.impressed = true;
	}
	
	public void markAnimated(){
		this.animated = true;
	}
	public String getHeaderTextColor() {
		return headerTextColor;
	}
	public String getBorderColor() {
		return borderColor;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public String getCtaTextColor() {
		return ctaTextColor;
	}
	public String getCtaColor() {
		return ctaColor;
	}
	public String getHeadline() {
		return headline;
	}
	public String getDestinationUrl() {
		return destinationUrl;
	}
	public String getCtaText() {
		return ctaText;
	}

	public boolean isImpressed() {
		return impressed;
	}
	
	public boolean isAnimated() {
		return animated;
	}
	
	public boolean isImageReady(){
		return this.imageState == AdState.READY;
	}
	
	public boolean isIconReady(){
		return this.iconState == AdState.READY;
	}

	public int getImageWidth() {
		return imageWidth;
	}
	
	public int getImageHeight() {
		return imageHeight;
	}
	
	public int getIconWidth() {
		return iconWidth;
	}
	
	public int getIconHeight() {
		return iconHeight;
	}
	public Bitmap getImage() {
		return image;
	}
	
	public Bitmap getIcon() {
		return icon;
	}
	
	public ResultCallback getBooleanCallback() {
		return booleanCallback;
	}

	public BitmapCallback getImageCallback() {
		return imageCallback;
	}
}
