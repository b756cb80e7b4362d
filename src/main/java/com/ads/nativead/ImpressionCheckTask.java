/*
 * Sends one impression-tracker URL on a background thread and reports back to the NativeAd whether
 * the server accepted it. doInBackground issues an HTTP GET and parses the body as JSON.
 * onPostExecute passes the verdict and the URL to the ad's result callback, which marks the
 * tracker done or resets it for another try.
 */
package com.ads.nativead;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.ads.sdk.request.HttpClientFactory;

public class ImpressionCheckTask extends AsyncTask<String, Void, Boolean>{

	private NativeAd ad = null;
	private String key;

	ImpressionCheckTask(NativeAd ad, String key){
		this.ad = ad;
		this.key = key;
	}

	/**
	 * The result is true only when the status is 200 and the JSON body has a string "message" and
	 * an integer "code" equal to 0. Network errors, a non-JSON body or a missing field leave it
	 * false. For example, status 200 with {"message":"ok","code":0} gives true, while {"code":0}
	 * gives false because getString throws first.
	 */
	protected Boolean checkImpression(String... urls) {
		Boolean result = false;
		HttpClient client = HttpClientFactory.create();
		try {
			HttpGet getRequest = new HttpGet(urls[0]);
			HttpResponse response = client.execute(getRequest);
			String json = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONObject jsonObj = new JSONObject(json);
			Boolean httpSuccess = response.getStatusLine().getStatusCode() == 200;
			jsonObj.getString("message");
			int code = jsonObj.getInt("code");
			result = httpSuccess && code==0;

		} 
		catch (ClientProtocolException e) {}
		catch (IOException e) {} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		catch(Exception e){
		}

		return result;
	}

	protected void deliverResult(Boolean result) {
		super.onPostExecute(result);
		ad.getBooleanCallback().onResult(result, key);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return checkImpression(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		deliverResult(result);
	}
}
