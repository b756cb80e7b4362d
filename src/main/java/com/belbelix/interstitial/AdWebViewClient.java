/*
 * Routes every link the ad page tries to open: close links go back to InterstitialManager, and all
 * other links are opened outside the app.
 */
package com.belbelix.interstitial;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Only links whose scheme contains "belbelix" and whose host contains "close" close the
        // ad; other "belbelix" links do nothing.
        if (uri.getScheme().contains("belbelix")) {
            if (uri.getHost().contains("close")) {
                InterstitialManager.getInstance().getListener().onRequestStarted();
            }

        } else {
            InterstitialManager.getInstance().openExternal(url);

        }
        // Returning true keeps the WebView from loading any link itself.
        return true;
    }
}
