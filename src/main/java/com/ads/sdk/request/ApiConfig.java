package com.ads.sdk.request;

public class ApiConfig {

    private static final String endpoint = "https://ads.adserver.example/requests";
    /**
     * AdManager.loadAd fails any request on a platform below this API level.
     */
    private static final int minSdkVersion = 10;

    public static String getEndpoint() {
        return endpoint;
    }

    public static int getMinSdkVersion() {
        return minSdkVersion;
    }

}
