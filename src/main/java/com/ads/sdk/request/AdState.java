package com.ads.sdk.request;

/**
 *  Enum for the different ad states existing.
 *
 */
public enum AdState {

    /**
     * Not referenced by any of the request classes here.
     */
    READY, LOADING

}
