package com.ads.sdk.request;

/**
 * Enum for different events related to the ad lifecycle.
 *
 */
public enum AdEvent {

    adDidLoad,          // Result from a successful request
    adDidNotLoad,       // No ad was loaded
    adDidFailToLoad,    // Request failed or could not be made
    /**
     * The four appear and disappear events are not forwarded by AdManager.dispatchEvent.
     */
    adWillAppear,
    adDidAppear,
    adWillDisappear,
    adDidDisappear,
    userWillLeaveApp

};
