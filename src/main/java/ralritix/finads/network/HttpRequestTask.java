/*
 * Base AsyncTask for a network fetch that reports an error code to a NetworkCallback. When
 * showProgress is set, onPreExecute() signals the listener before work starts. doInBackground()
 * checks connectivity and calls fetchContent(), which returns null in this class. onPostExecute()
 * passes the code and the url field to the listener. createClient() builds an Apache HttpClient,
 * with its own scheme registry for https URLs.
 */
package ralritix.finads.network;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpRequestTask extends AsyncTask {
    protected NetworkCallback listener;
    protected List items;
    /**
     * Not changed anywhere in this class.
     */
    protected String response = "";
    protected String message = "";
    protected boolean cancelled = false;
    protected String url;
    protected Context context;
    /**
     * Stays 0 unless the device is offline, in which case it is set to 1.
     */
    protected int errorCode;
    protected boolean showProgress;

    public HttpRequestTask(Context context, NetworkCallback listener, List list, boolean showProgress) {
        this.context = context;
        this.listener = listener;
        this.items = list;
        this.showProgress = showProgress;

    }

    protected HttpClient createClient(String url, HttpParams params) {
        DefaultHttpClient client;
        // Only URLs starting with "https" in any letter case get the custom registry. Others, and
        // any exception while building it, fall back to DefaultHttpClient(params).
        if (url.toLowerCase().startsWith("https")) {
            try {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                // Ports 80 and 443 are registered, so one client works with both schemes.
                registry.register(new Scheme("https", sf, 443));

                ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                        params, registry);

                client = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                client = new DefaultHttpClient(params);
            }
        } else {
            client = new DefaultHttpClient(params);
        }
        return client;
    }

    /**
     * Always returns null here, so a task of this class reports no content even when online.
     */
    protected String fetchContent(String url) {
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The execute() arguments must be Strings, or the copy fails; only the first one is used.
        // A raw execute() call hands in an Object[], so it is copied rather than cast.
        return fetchInBackground(Arrays.copyOf(params, params.length, String[].class));
    }

    protected String fetchInBackground(String[] params) {
        String response = null;
        if (NetworkChecker.getInstance(context).isOnline()) {
            response = fetchContent(params[0]);
        } else {
            errorCode = 1;
        }
        return response;
    }

    protected void deliverResult(String result) {
        // The fetched result is not passed on: only errorCode and the url field reach the
        // listener.
        listener.onResponse(errorCode, url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the calling thread before doInBackground(), and only when showProgress was
        // requested.
        if (showProgress)
            listener.onComplete();

    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
