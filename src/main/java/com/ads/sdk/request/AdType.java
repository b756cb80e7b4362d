/*
 * Selects which manager AdRequestTask hands a parsed response to.
 */
package com.ads.sdk.request;

public enum AdType {

    INTERSTITIAL, INSTREAM

}
