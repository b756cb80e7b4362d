package com.ads.sdk.request;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.ads.sdk.AdManager;
import com.ads.nativead.NativeAdManager;
import com.belbelix.interstitial.InterstitialManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.protocol.HTTP;

import java.util.Arrays;

/**
 * Wrapper class to run requests asynchronously.
 *
 */
@SuppressLint("NewApi")
public class AdRequestTask extends AsyncTask {

    protected HttpClient httpClient;
    protected boolean preloading;
    protected int slots;
    protected AdType adType;


    /**
     * Each task gets its own client, which sendRequest shuts down, so a task can send only one
     * request.
     */
    public AdRequestTask(boolean preloading, int slots, AdType adType) {
        httpClient = HttpClientFactory.create();
        this.preloading = preloading;
        this.slots = slots;
        this.adType = adType;
    }


    /**
     * Sends a synchronous HTTP POST request and encapsulates response through an AdResponse instance and
     * dispatches an event accordingly (in case of an error or invalid response).
     *
     * @param placementIds placement identifier for which a request is made
     * @return response encapsulation for the result of the request
     */
    protected AdResponse sendRequest(String... placementIds) {
        AdResponse adResponse = null;
        try {
            // Only the first placement id is used; an empty array ends up in the catch below as an
            // index error.
            String currentPlacementId = placementIds[0];
            AdRequestPayload payload = RequestFactory.create(currentPlacementId, preloading, slots);

            HttpPost httpPost = new HttpPost(ApiConfig.getEndpoint());
            httpPost.addHeader(HTTP.CONTENT_TYPE, "application/json");
            httpPost.addHeader("Authorization", AdManager.getAppId());
            httpPost.setEntity(payload.toEntity());
            HttpResponse httpResponse = httpClient.execute(httpPost);
            adResponse = AdResponse.fromResponse(httpResponse);
            // Parse errors are thrown and land in the catch, so the caller sees null rather than a
            // half-filled response.
            adResponse.parse();

        } catch (Exception e) {
            adResponse = null;
            AdManager.dispatchEvent(AdEvent.adDidFailToLoad, null, e);

            // Only interstitials are reset after a failure; instream state is left as it was.
            if (this.adType == AdType.INTERSTITIAL)
                InterstitialManager.getInstance().reset();

        } finally {
            // Runs after success and failure alike, releasing connections and nulling the client
            // so it cannot be reused.
            if (httpClient != null) {
                ClientConnectionManager manager = httpClient.getConnectionManager();
                if (manager != null)
                    manager.shutdown();
                httpClient = null;
            }
        }

        return adResponse;
    }

    /**
     * Under this method the current AdType is inspected to determine which relevant component needs to receive
     * the result from the request.
     *
     * @param response encapsulation of the result from the request
     */
    protected void deliverResponse(AdResponse response) {
        // Null means the request failed and the listener has already been told through
        // dispatchEvent.
        super.onPostExecute(response);

        if (response != null)
            switch (this.adType) {
                case INTERSTITIAL:
                    InterstitialManager.getInstance().getListener().onResponseReceived(response);
                    break;
                case INSTREAM:
                    NativeAdManager.getInstance().getListener().onResponseReceived(response);
                    break;
                default:
                    break;
            }
    }


    @Override
    protected Object doInBackground(Object... params) {
        // The execute arguments must be Strings, or the copy fails. A raw execute() call hands in
        // an Object[], so it is copied rather than cast.
        return sendRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object response) {
        deliverResponse((AdResponse) response);
    }

}
