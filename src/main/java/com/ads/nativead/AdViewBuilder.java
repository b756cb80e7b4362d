/*
 * Builds the view of one native ad row from a layout that the caller supplies. init must run
 * first: it stores the inflater, the row's view ids, a 500 ms fade-in, the color pattern and a
 * weak reference to the activity. buildView then inflates a fresh row, fills in headline, CTA,
 * colors and image from a NativeAd, and binds the CTA to an AdClickListener. All of this state is
 * static, so the latest init call decides the layout of every row built after it.
 */
package com.ads.nativead;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class AdViewBuilder {
	private static LayoutInflater inflater;
	private static AlphaAnimation fadeIn;
	private static int layoutId;
	private static int headlineId;
	private static int ctaId;
	private static int imageId;
	private static int containerId;
	private static View loadingView = null;
	private static AdViewBuilder instance = new AdViewBuilder();
	/**
	 * Holds the container of the most recently built row; each buildView call overwrites it.
	 */
	private static RelativeLayout container = null;
	private static Pattern colorPattern;
	/**
	 * Package-visible so AdClickListener can start the destination from it. It is weak so that
	 * holding it does not keep the activity alive.
	 */
	static WeakReference<Activity> activity = null;

	/**
	 * Sets up the row layout with the ids of its container (a RelativeLayout), headline, image and
	 * CTA button, and the activity that a CTA click starts the destination from.
	 */
	public static void init(Activity caller, int rowLayoutId, int rowContainerId, int rowHeadlineId, int rowImageId, int rowCtaId) {
		inflater = LayoutInflater.from(caller);
		layoutId = rowLayoutId;
		containerId = rowContainerId;
		headlineId = rowHeadlineId;
		imageId = rowImageId;
		ctaId = rowCtaId;
		fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(500);
		// The "#RRGGBB" and "#AARRGGBB" forms that Color.parseColor reads.
		colorPattern = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
		activity = new WeakReference<Activity>(caller);
	}

	public static AdViewBuilder getInstance() {
		return instance;
	}

	public static View buildView(View parent, NativeAd ad) {
		View view;
		// A new row is inflated on every call, with no parent to attach it to.
		view = inflater.inflate(layoutId, null);
		container = (RelativeLayout) view.findViewById(containerId);
		Button cta = null;
		// Any exception while filling the row, such as a missing id or a view of the wrong type,
		// is swallowed and the partly filled row is still returned. If the exception comes before
		// the CTA is found, cta stays null and no click is bound.
		try {
			TextView headline = (TextView) view.findViewById(headlineId);
			headline.setText(ad.getHeadline());
			ImageView nativeAdImageView = (ImageView) view.findViewById(imageId);
			cta = (Button) view.findViewById(ctaId);
			String ctaString = ad.getCtaText();
			// CTA text of 1 to 30 characters replaces the layout's own label; for example "Install
			// now" is used. Empty, missing or longer text keeps the label.
			if((ctaString != null) && (ctaString.length() <= 30) &&( ctaString.length() >= 1)){
				cta.setText(ctaString);
			}
			// Each color is applied only if it matches colorPattern, so color names such as "red"
			// and short forms such as "#FFF" are ignored.
			if(isColor(ad.getHeaderTextColor())) headline.setTextColor(Color.parseColor(ad.getHeaderTextColor()));
			if(isColor(ad.getCtaColor())) cta.setBackgroundColor(Color.parseColor(ad.getCtaColor()));
			if(isColor(ad.getCtaTextColor())) cta.setTextColor(Color.parseColor(ad.getCtaTextColor()));
			// The container's background gets the placement's background color and a 2-pixel
			// stroke in its border color. Without valid colors it is transparent and has no
			// border.
			GradientDrawable drawable = new GradientDrawable();
			if(isColor(ad.getBackgroundColor())){
				drawable.setColor(Color.parseColor(ad.getBackgroundColor()));
			}else{
				drawable.setColor(Color.TRANSPARENT);
			}
			if(isColor(ad.getBorderColor())){
				drawable.setStroke(2, Color.parseColor(ad.getBorderColor()));
			}else{
				drawable.setStroke(0, 0);
			}
			container.setBackgroundDrawable(drawable);

			boolean imageReady = false;
			Bitmap imageBitmap = null;

			// The icon takes precedence when its height and width are both positive, so a 0x0 icon
			// with a 300x250 image shows the image. If neither has both sizes positive, imageReady
			// stays false.
			if((ad.getIconHeight() > 0) && (ad.getIconWidth() > 0)){
				imageReady = ad.isIconReady();
				imageBitmap = ad.getIcon();
			}else if((ad.getImageHeight() > 0) && (ad.getImageWidth() > 0)){
				imageReady = ad.isImageReady();
				imageBitmap = ad.getImage();
			}
			// Once the bitmap has arrived it is stretched to fill the view and faded in the first
			// time only. markAnimated keeps later rebuilds, which notifyDataSetChanged triggers,
			// from fading again.
			if(imageReady){
				if(loadingView != null) loadingView.setVisibility(View.GONE);
				nativeAdImageView.setImageBitmap(imageBitmap);
				nativeAdImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if(!ad.isAnimated()){
					nativeAdImageView.startAnimation(fadeIn);
					ad.markAnimated();
				}	
			}else{
				// Fade in only ads that have not been shown yet
				if(!ad.isImpressed()) view.startAnimation(fadeIn);
			}
		} catch (Exception e) {}  

		if(view != null){
			// The row itself gets no click handler; only the CTA button opens the destination.
			view.setOnClickListener(null);
		}
		bindClick(view, ad, cta);
		return view;
	}

	private static void bindClick(View view, NativeAd ad, Button cta){
		if(ad.getDestinationUrl() != null && cta != null){ 
			cta.setOnClickListener(new AdClickListener(ad));
		}
	}
	/**
	 * True only when the whole string matches colorPattern: "#FF0000" passes, while "FF0000" and
	 * "#FF0000 " do not. Requires init to have compiled the pattern.
	 */
	private static boolean isColor(String str){
		// A color that the placement lacks stays null and is no color.
		if(str == null) return false;
		return colorPattern.matcher(str).matches();
	}
}
