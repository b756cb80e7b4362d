/*
 * Builds a new AdRequestPayload for each request through a private static instance; AdRequestTask
 * calls create once per request with the first placement id.
 */
package com.ads.sdk.request;

/**
 * Factory class to instantiate new AdRequests.
 *
 */
public class RequestFactory {

    private static RequestFactory instance = new RequestFactory();


    public static AdRequestPayload create(String placementId, boolean preloading, int slots) {
        return instance.createRequest(placementId, preloading, slots);
    }

    private AdRequestPayload createRequest(String placementId, boolean preloading, int slots) {
        return new AdRequestPayload(placementId, preloading, slots);
    }

}
