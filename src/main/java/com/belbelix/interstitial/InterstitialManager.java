/*
 * Shows a full-screen HTML interstitial ad inside an activity, and acts as the request listener
 * for its own ad load. show() either displays a cached response or starts loadAd() and sets
 * showWhenLoaded, so onResponseReceived() puts the ad on screen as soon as it arrives. The state
 * lives in one shared instance plus a static loadState that lets only one request run at a time.
 * Closing the ad, leaving through a link, or any failure ends in reset(), which clears everything
 * and returns loadState to READY.
 */
package com.belbelix.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.ads.sdk.AdManager;
import com.ads.sdk.request.AdEvent;
import com.ads.sdk.request.AdRequestListener;
import com.ads.sdk.request.AdRequestTask;
import com.ads.sdk.request.AdResponse;
import com.ads.sdk.request.AdState;
import com.ads.sdk.request.AdType;

import java.lang.ref.WeakReference;

public class InterstitialManager implements AdRequestListener {

    /**
     * Single shared instance; AdWebViewClient reaches the manager only through getInstance(), so
     * link clicks act on this object.
     */
    private static InterstitialManager instance = new InterstitialManager();
    /**
     * Static gate for requests: loadAd() starts a request only in READY and moves to LOADING;
     * reset() and a filled, not-yet-shown response return it to READY.
     */
    private static AdState loadState = AdState.READY;
    /**
     * Always this object, so getListener().onRequestStarted() from the web view client ends in
     * this class's own close handling.
     */
    AdRequestListener listener = this;
    private AdResponse adResponse = null;
    private AdWebView webView = null;
    private WeakReference<Activity> activityRef = null;
    private boolean showWhenLoaded = false;

    public InterstitialManager() {

    }

    public static InterstitialManager getInstance() {
        return instance;
    }

    @Override
    public void onRequestStarted() {
        // Runs when the ad's close link is tapped: the view is detached first, then
        // onRequestFailed() destroys it and clears all state.
        removeWebViewFromParent();
        listener.onRequestFailed();
    }

    @Override
    public void onResponseReceived(AdResponse response) {
        // In case of success
        if (response.isSuccess()) {
            // In case that ad is filled
            if (response.isFilled()) {
                // A show() call made while the request was running is waiting, so the ad goes
                // straight on screen; loadState stays LOADING until the ad is closed and reset()
                // runs. If that show()'s activity is gone, showWebView keeps the ad for the next
                // show().
                if (showWhenLoaded) {
                    adResponse = response;
                    showWebView();
                    AdManager.dispatchEvent(AdEvent.adDidLoad, null, null);
                } else {
                    adResponse = response;
                    AdManager.dispatchEvent(AdEvent.adDidLoad, null, null);
                    // The response is kept for a later show() and a new load is allowed.
                    loadState = AdState.READY;
                }
            } // In case that ad is not filled
            else {
                AdManager.dispatchEvent(AdEvent.adDidNotLoad, response.getMessage(), null);
                reset();
            }
        } // response error
        else {
            AdManager.dispatchEvent(AdEvent.adDidFailToLoad, null, new Exception(response.getMessage()));
            reset();
        }
    }

    @Override
    public void onRequestFailed() {
        // Destroying the view before reset() matters because reset() drops the only reference to
        // it.
        webView.destroy();
        reset();
    }

    public AdRequestListener getListener() {
        return listener;
    }

    /**
     * Runs for any non-"belbelix" link in the ad: the ad is torn down and the link is opened with
     * ACTION_VIEW from the stored activity, if that activity still exists.
     */
    public void openExternal(String url) {
        Log.d("Belbelix", url);
        AdManager.dispatchEvent(AdEvent.userWillLeaveApp, null, null);
        removeWebViewFromParent();
        webView.destroy();
        Activity activity = activityRef.get();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity != null)
            activity.startActivity(i);
        reset();
    }

    // Detaches the ad view from the layout it was added to
    private void removeWebViewFromParent() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null)
            parent.removeView(webView);
    }

    /**
     * In LOADING only the target activity is remembered, and the pending response shows the ad. In
     * READY with nothing cached, a load starts, not preloading. In READY with a cached response,
     * the ad shows at once. Other states are ignored.
     */
    public void show(Activity activity, String id) {
        switch (loadState) {
            case LOADING:
                showWhenLoaded = true;
                activityRef = new WeakReference<>(activity);
                break;
            case READY:
                activityRef = new WeakReference<>(activity);
                if (adResponse == null) {
                    showWhenLoaded = true;
                    loadAd(id, false);
                } else {
                    showWebView();
                }
                break;
        }

    }

    /**
     * Calls made while a request is already running are dropped.
     */
    public void loadAd(String id, boolean preloading) {
        switch (loadState) {
            case READY:
                loadState = AdState.LOADING;
                new AdRequestTask(preloading, 1, AdType.INTERSTITIAL).execute(id);
                break;

        }
    }

    /**
     * Nothing is shown if the activity has been collected or is finishing; the response is then
     * kept for a later show() and a new load is allowed. The view is added to
     * android.R.id.content, so it is drawn over the activity's whole layout.
     */
    private void showWebView() {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            webView = new AdWebView(activity);
            webView.loadHtml(adResponse.getHtml());
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(webView);
        } else {
            loadState = AdState.READY;
        }
    }

    /**
     * Resets every field, so the next show() or loadAd() starts a fresh request.
     */
    public void reset() {
        adResponse = null;
        webView = null;
        activityRef = null;
        showWhenLoaded = false;
        loadState = AdState.READY;
    }
}
