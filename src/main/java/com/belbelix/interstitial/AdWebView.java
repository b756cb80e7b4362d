/*
 * WebView for ad HTML that routes clicks through AdWebViewClient, runs JavaScript, and fits the
 * page to the view with a transparent background.
 */
package com.belbelix.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

public class AdWebView extends WebView {


    public AdWebView(Context context) {
        // Built on the application context, so the view does not hold on to the activity passed
        // in.
        super(context.getApplicationContext());
        setWebViewClient(new AdWebViewClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        setBackgroundColor(Color.TRANSPARENT);
        setHorizontalScrollBarEnabled(true);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(false);
    }

    public void loadHtml(String html) {
        // With a null base URL, the HTML is rendered as given, with no origin for relative links.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
