/*
 * Tests native ads shown inside a content list, against a TestHost stub server that serves the ad
 * answer, the ad image and the impression trackers. The first test sends an instream answer with
 * two ads and follows them through AdAdapter. It checks the row positions, the styling, the image,
 * the CTA click and the rejection of an incomplete ad. The second test shows one ad row on screen
 * and checks when and how often ImpressionTracker sends each tracker. setUp must call
 * AdViewBuilder.init before any row is built, and the server is stopped after each test.
 */
package com.ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.sdk.AdManager;
import com.ads.sdk.request.AdRequestTask;
import com.ads.sdk.request.AdType;
import com.ads.sdk.request.ApiConfig;
import com.quavevio.crackedphonescreensimulator.R;
import com.quavevio.crackedphonescreensimulator.TestHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    /**
     * Placement styling used for every ad here; headerTextColor is the colour the headline is
     * checked for, and the first test strips it out to build an ad without a header colour.
     */
    static final String PLACEMENT = "{\"ctaColor\":\"#FF0000\",\"ctaTextColor\":\"#FFFFFF\","
            + "\"backgroundColor\":\"#EEEEEE\",\"borderColor\":\"#000000\",\"headerTextColor\":\"#FF112233\"}";

    private TestHost server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // The image each ad points at; the first test waits until it has been fetched twice, once
        // per ad.
        server.reply("/image.png", 200, Files.readAllBytes(Paths.get("src/main/res/drawable/p2.png")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the row layout and the ids of its headline, image and CTA views, which the
        // tests later look up in every built row.
        AdViewBuilder.init(activity, R.layout.native_ad_row, R.id.native_ad_container,
                R.id.native_ad_headline, R.id.native_ad_image, R.id.native_ad_cta);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds one ad's JSON: headline "Ad n", CTA "Get n", a destination on example.com, a 64x64
     * image on the stub server, and one impression tracker per path. The comma goes before every
     * tracker but the first, so ad(0, "/a", "/b") gives a two-entry array and ad(0) an empty one.
     */
    private String ad(int n, String... trackerPaths) {
        StringBuilder trackers = new StringBuilder();
        for (String path : trackerPaths) {
            trackers.append(trackers.length() == 0 ? "" : ",")
                    .append("{\"type\":\"impression\",\"url\":\"").append(server.url(path)).append("\"}");
        }
        return "{\"headline\":\"Ad " + n + "\",\"ctaText\":\"Get " + n + "\",\"destinationUrl\":\"https://example.com/" + n
                + "\",\"image\":{\"url\":\"" + server.url("/image.png") + "\",\"width\":64,\"height\":64},"
                + "\"trackers\":[" + trackers + "]}";
    }

    @Test
    public void instreamAnswerFillsAdRowsAtOneAndElevenOfTheContentList() throws Exception {
        // A fixed Android ID and app key are set before any request is built.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AdManager.init(activity, "app-42");
        // The ad endpoint is read from this system property, so the request goes to the stub
        // server.
        System.setProperty(ApiConfig.ENDPOINT_PROPERTY, server.url("/requests"));
        server.reply("/requests", 200, "{\"code\":0,\"message\":\"ok\",\"isFilled\":true,\"placement\":" + PLACEMENT
                + ",\"ads\":[{\"html\":\"\",\"json\":" + ad(0) + "},{\"html\":\"\",\"json\":" + ad(1) + "}]}");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 20; i++) rows.add("Row " + i);
        // Twenty content rows, Row 0 to Row 19, which the ad rows are mixed into.
        NativeAdManager.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));

        // Runs the instream request for the "feed" placement and blocks up to ten seconds on it;
        // idling the main looper then delivers the answer to the adapter.
        new AdRequestTask(false, 2, AdType.INSTREAM).execute("feed").get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        AdAdapter adapter = AdAdapter.getInstance();
        assertEquals(20, adapter.getCount());
        // Position 1 is already typed as an ad before any view is built, while position 2 stays
        // content.
        assertEquals(ViewType.NATIVE.value, adapter.getItemViewType(1));
        assertEquals(ViewType.CONTENT.value, adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(activity);
        // Waits until both ad images are fetched and background work is idle, so the rows below
        // are built with their drawables.
        TestHost.settle(() -> server.count("/image.png") == 2 && TestHost.backgroundIdle());
        View first = adapter.getView(1, null, parent);
        View second = adapter.getView(11, null, parent);
        // After both ad rows are built, the count grows from 20 to 22.
        assertEquals(22, adapter.getCount());
        TextView headline = first.findViewById(R.id.native_ad_headline);
        assertEquals("Ad 0", headline.getText().toString());
        assertEquals(Color.parseColor("#FF112233"), headline.getCurrentTextColor());
        assertNotNull(((ImageView) first.findViewById(R.id.native_ad_image)).getDrawable());
        assertEquals("Ad 1", ((TextView) second.findViewById(R.id.native_ad_headline)).getText().toString());
        // The same placement without headerTextColor must still give a row with its image once the
        // ad reports the image ready.
        NativeAd noHeaderColor = new NativeAd(new JSONObject(ad(2)),
                new JSONObject(PLACEMENT.replace(",\"headerTextColor\":\"#FF112233\"", "")));
        TestHost.settle(noHeaderColor::isImageReady);
        View third = AdViewBuilder.buildView(null, noHeaderColor);
        assertNotNull(((ImageView) third.findViewById(R.id.native_ad_image)).getDrawable());
        // Content rows shift past the ads: position 0 is Row 0, position 2 is Row 1 after the ad
        // at 1, and position 12 is Row 10 after the ads at 1 and 11.
        assertEquals("Row 0", ((TextView) adapter.getView(0, null, parent)).getText().toString());
        assertEquals("Row 1", ((TextView) adapter.getView(2, null, parent)).getText().toString());
        assertEquals("Row 10", ((TextView) adapter.getView(12, null, parent)).getText().toString());

        Button cta = first.findViewById(R.id.native_ad_cta);
        assertEquals("Get 0", cta.getText().toString());
        // A CTA click opens the ad's destination through the activity that AdViewBuilder holds;
        // once that reference is cleared, a click starts nothing.
        cta.performClick();
        assertEquals("https://example.com/0", shadowOf(activity).getNextStartedActivity().getDataString());
        AdViewBuilder.activity.clear();
        cta.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An ad with only a headline is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new NativeAd(new JSONObject("{\"headline\":\"Ad\"}"), new JSONObject(PLACEMENT)));
    }

    @Test
    public void visibleRowSendsItsImpressionsAndRetriesAFailureThreeTimes() throws Exception {
        // One tracker answers code 0 and the other code 1, so the test can compare a tracker that
        // succeeds with one that is refused.
        server.reply("/impression/ok", 200, "{\"code\":0,\"message\":\"ok\"}");
        server.reply("/impression/refused", 200, "{\"code\":1,\"message\":\"refused\"}");
        NativeAd ad = new NativeAd(new JSONObject(ad(0, "/impression/ok", "/impression/refused")),
                new JSONObject(PLACEMENT));
        View row = AdViewBuilder.buildView(null, ad);
        // The row is put on screen so the tracker can see it as visible.
        activity.setContentView(row);
        long shownAt = SystemClock.uptimeMillis();
        ImpressionTracker.track(row, ad);

        TestHost.settle(() -> server.count("/impression/ok") == 1);
        // The first impression is sent no sooner than one second after tracking started.
        assertTrue(SystemClock.uptimeMillis() - shownAt >= 1000);
        TestHost.settle(() -> ad.allTrackersDone() && !ad.hasPending());
        // Once all trackers are done and nothing is pending, the code-0 tracker has been sent once
        // and the refused one three times in all.
        assertEquals(1, server.count("/impression/ok"));
        assertEquals(3, server.count("/impression/refused"));
    }
}
