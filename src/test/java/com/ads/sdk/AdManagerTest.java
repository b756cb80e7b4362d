/*
 * Tests AdManager interstitials against a TestHost stub server. Before each test the ad endpoint
 * is pointed at the server, the interstitial manager is reset, a fixed Android ID is set, and
 * AdManager is initialised with an app key and the recording Heard listener. The tests then cover
 * the request payload, the listener event for each kind of failure, a preload that is shown later
 * without a second request, an ad that arrives after its screen has closed, and what the ad's
 * links do. Each check reads either the events Heard recorded or the AdWebView placed in the
 * activity's content frame.
 */
package com.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.ads.sdk.request.ApiConfig;
import com.belbelix.interstitial.AdWebView;
import com.belbelix.interstitial.InterstitialManager;
import com.quavevio.crackedphonescreensimulator.TestHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * A filled answer with one HTML ad and an empty placement; the shown ad view is expected to
     * load exactly this HTML.
     */
    static final String FILLED =
            "{\"code\":0,\"message\":\"ok\",\"isFilled\":true,\"placement\":{},\"ads\":[{\"html\":\"<p>ad</p>\"}]}";

    /** What the app's AdListener heard. */
    static final class Heard implements AdListener {
        /**
         * A copy-on-write list lets the test read the events while callbacks are still adding to
         * it.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onAdLoad() {
            events.add("load");
        }

        @Override
        public void onAdNotLoad(String message) {
            events.add("not loaded: " + message);
        }

        @Override
        public void onAdFailToLoad(Exception e) {
            events.add("failed");
        }

        @Override
        public void onUserLeaveApp() {
            events.add("leave");
        }
    }

    private TestHost server;
    private Activity activity;
    private final Heard heard = new Heard();

    @Before
    public void initialise() throws Exception {
        server = TestHost.startServer();
        System.setProperty(ApiConfig.ENDPOINT_PROPERTY, server.url("/requests"));
        InterstitialManager.getInstance().reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AdManager.init(RuntimeEnvironment.getApplication(), "app-42");
        AdManager.getInstance().setListener(heard);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Finds the ad as an AdWebView child of the activity's content frame; null means no ad is
     * shown.
     */
    private AdWebView shownAd() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdWebView) return (AdWebView) content.getChildAt(i);
        }
        return null;
    }

    /**
     * Sets the server's answer and loads "home" on the activity. It then waits for a new listener
     * event and idle background work, and checks the first event after the earlier count, so
     * events from previous loads are ignored.
     */
    private void load(String answer, int status, String expected) throws Exception {
        server.reply("/requests", status, answer);
        int before = heard.events.size();
        AdManager.getInstance().loadAd(activity, "home");
        TestHost.settle(() -> heard.events.size() > before && TestHost.backgroundIdle());
        assertEquals(expected, heard.events.get(before));
    }

    @Test
    public void interstitialPostsThePayloadAndShowsTheFilledAd() throws Exception {
        // The request is a POST with the app key as its authorization, and its payload carries
        // user, meta, the placement (name "home", one slot) and device.
        load(FILLED, 200, "load");

        TestHost.Request request = server.requests.get(0);
        assertEquals("POST", request.method);
        assertEquals("app-42", request.authorization);
        JSONObject payload = new JSONObject(request.body);
        assertTrue(payload.has("user") && payload.has("meta"));
        assertEquals("home", payload.getJSONObject("placement").getString("name"));
        assertEquals(1, payload.getJSONObject("placement").getInt("slots"));
        // didsha1 must be the SHA-1 of the Android ID written as 40 lowercase hex digits; %040x
        // pads leading zeros that BigInteger would otherwise drop.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest("a1b2c3d4".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%040x", new BigInteger(1, digest)),
                payload.getJSONObject("device").getString("didsha1"));
        assertEquals("<p>ad</p>", shadowOf(shownAd()).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void failuresReachTheListenerAndLeaveTheManagerReady() throws Exception {
        // With the private initialized flag forced to false through reflection, loadAd reports
        // "failed" at once and sends no request; init then makes the manager ready again.
        Field initialized = AdManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        AdManager.getInstance().loadAd(activity, "home");
        assertEquals("failed", heard.events.get(0));
        assertEquals(0, server.requests.size());
        AdManager.init(RuntimeEnvironment.getApplication(), "app-42");

        // No fill gives "not loaded" with the server's message. An unparsable body and an HTTP 500
        // both give "failed", and a fill afterwards still loads. That is four requests, and with
        // the earlier failure five events.
        load("{\"code\":0,\"message\":\"no fill\",\"isFilled\":false}", 200, "not loaded: no fill");
        load("not json", 200, "failed");
        load("{\"code\":1,\"message\":\"server error\"}", 500, "failed");
        load(FILLED, 200, "load");
        assertEquals(4, server.requests.size());
        assertEquals(5, heard.events.size());
    }

    @Test
    public void preloadedAdShowsWithoutASecondRequest() throws Exception {
        server.reply("/requests", 200, FILLED);
        // loadAd without an activity only preloads: the request says preloading true, and nothing
        // is shown.
        AdManager.getInstance().loadAd("home");
        TestHost.settle(() -> heard.events.contains("load"));
        assertTrue(new JSONObject(server.requests.get(0).body).getBoolean("preloading"));
        assertNull(shownAd());

        // Showing on an activity then uses the stored ad, with no second request.
        AdManager.getInstance().loadAd(activity, "home");
        assertEquals("<p>ad</p>", shadowOf(shownAd()).getLastLoadDataWithBaseURL().data);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void adThatArrivesAfterItsScreenClosedWaitsForTheNextShow() throws Exception {
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        server.reply("/requests", 200, FILLED);
        // A preload and then a show on an activity that finishes before the answer arrives; only
        // one request is sent for both calls.
        AdManager.getInstance().loadAd("home");
        AdManager.getInstance().loadAd(closed, "home");
        closed.finish();
        TestHost.settle(() -> heard.events.contains("load"));

        // The ad outlives the closed screen, and the next show displays it without a new request.
        AdManager.getInstance().loadAd(activity, "home");
        assertNotNull(shownAd());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void adLinksCloseTheAdOrLeaveTheApp() throws Exception {
        load(FILLED, 200, "load");
        AdWebView ad = shownAd();
        // The close link removes the ad and opens nothing.
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "belbelix://close");
        assertNull(shownAd());
        assertNull(shadowOf(activity).getNextStartedActivity());

        load(FILLED, 200, "load");
        AdWebView next = shownAd();
        // An https link tells the listener the user is leaving the app, removes the ad and opens
        // the link with ACTION_VIEW.
        shadowOf(next).getWebViewClient().shouldOverrideUrlLoading(next, "https://example.com/offer");
        assertTrue(heard.events.contains("leave"));
        assertNull(shownAd());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/offer", opened.getDataString());
    }
}
