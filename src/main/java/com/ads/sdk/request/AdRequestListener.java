package com.ads.sdk.request;

/**
 *
 * Listener interface for the various states of an AdRequest
 *
 */
public interface AdRequestListener {

    /**
     * Called when an ad request has been initiated.
     */
    void onRequestStarted();

    /**
     * Called when an ad response has been received.
     * @param response Encapsulation of the response
     */
    void onResponseReceived(AdResponse response);

    /**
     * Called when an ad request has resulted in an error.
     */
    void onRequestFailed();

}
