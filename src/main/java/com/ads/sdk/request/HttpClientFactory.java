/*
 * Creates Apache HTTP clients with a 10-second connect and read timeout and an 8192-byte socket
 * buffer, through a private static instance. AdRequestTask takes a fresh client per task and shuts
 * its connection manager down after one request.
 */
package com.ads.sdk.request;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Factory class to instantiate new HTTP clients to make requests.
 *
 */
public class HttpClientFactory {

    private static HttpClientFactory instance = new HttpClientFactory();


    public static DefaultHttpClient create() {
        // Milliseconds, applied to both the connection and socket timeouts.
        int defaultTimeout = 10000;
        return instance.createClient(defaultTimeout);
    }

    private DefaultHttpClient createClient(int timeout) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        return new DefaultHttpClient(httpParams);
    }


}
