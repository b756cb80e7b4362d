/*
 * Fetches the welcome JSON with a GET. The body goes to the ModelLoadListener (onSuccess), or
 * onFailure when the device is offline or the fetch failed; then the NetworkCallback hears the end.
 */
package ralritix.finads.network;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class WelcomeRequestTask extends HttpRequestTask {

	final ModelLoadListener modelListener;

	WelcomeRequestTask(Context context, NetworkCallback listener, ModelLoadListener modelListener) {
		super(context, listener, null, false);
		this.modelListener = modelListener;
	}

	@Override
	protected String fetchContent(String url) {
		this.url = url;
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		try {
			HttpResponse httpResponse = createClient(url, params).execute(new HttpGet(url));
			String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			return httpResponse.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			DebugLog.logVerbose("RAmanager", "Welcome fetch failed: " + e);
			return null;
		}
	}

	@Override
	protected void deliverResult(String result) {
		if (result != null)
			modelListener.onSuccess(result);
		else
			modelListener.onFailure();
		super.deliverResult(result);
	}
}
