package com.ads.sdk.request;

public class ApiConfig {

    /**
     * Java system property that points the requests at another server.
     */
    public static final String ENDPOINT_PROPERTY = "ads.endpoint";
    private static final String endpoint = "https://ads.adserver.example/requests";
    /**
     * AdManager.loadAd fails any request on a platform below this API level.
     */
    private static final int minSdkVersion = 10;

    public static String getEndpoint() {
        return System.getProperty(ENDPOINT_PROPERTY, endpoint);
    }

    public static int getMinSdkVersion() {
        return minSdkVersion;
    }

}
