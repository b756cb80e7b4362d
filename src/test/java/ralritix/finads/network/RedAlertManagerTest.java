package ralritix.finads.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.quavevio.crackedphonescreensimulator.CrackedActivity;
import com.quavevio.crackedphonescreensimulator.R;
import com.quavevio.crackedphonescreensimulator.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class RedAlertManagerTest {

    private TestHost server;
    private CrackedActivity app;

    @Before
    public void newProcess() throws Exception {
        // Launching new activities does not reset static fields, so each test begins with no
        // update app named and the rate prompt not yet shown.
        RedAlertManager.updateAppId = null;
        RedAlertManager.rateShown = false;
        server = TestHost.startServer();
        // An empty JSON object names no app, which the tests expect to lead straight back to the
        // app.
        server.reply("/welcome", 200, "{}");
        System.setProperty(RedAlertManager.WELCOME_URL_PROPERTY, server.url("/welcome"));
    }

    @After
    public void stopServer() {
        server.stop();
        RedAlertManager.updateAppId = null;
    }

    /** Launches the app and shows the start-up screen that it asks for. */
    private Activity startUp() {
        // The start-up screen comes from the intent the launcher activity started. If no intent
        // was started, launch fails on its null component.
        app = (CrackedActivity) TestHost.launch(TestHost.launcherIntent());
        return TestHost.launch(TestHost.nextStarted());
    }

    private boolean onPrepScreen() {
        // The prep view is only found once the app's own screen is showing.
        return app.findViewById(R.id.prepView) != null;
    }

    private static SharedPreferences counters() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ralritix_counters", Context.MODE_PRIVATE);
    }

    private static int offerWallsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileCore")) {
            if (item.msg.startsWith("offer wall shown")) shown++;
        }
        return shown;
    }

    /**
     * Leaving restarts the app with FLAG_ACTIVITY_CLEAR_TASK and state 10, and that relaunched
     * screen finishes at once.
     */
    private static void assertLeavesWithTheTaskCleared(Activity screen) {
        assertTrue(screen.isFinishing());
        Intent relaunch = TestHost.nextStarted();
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(10, relaunch.getIntExtra("state", 0));
        assertTrue(TestHost.launch(relaunch).isFinishing());
    }

    @Test
    public void welcomeNamingAnAppShowsTheUpdateScreen() throws Exception {
        server.reply("/welcome", 200, "{\"u\":\"com.example.newer\"}");
        Activity screen = startUp();
        View update = screen.findViewById(R.id.ra_button_update_now);
        View noThanks = screen.findViewById(R.id.ra_button_no_thanks);
        // The buttons become visible at alpha 0 and fade in, so the test waits until both reach 1
        // before clicking.
        TestHost.settle(() -> update.isShown());
        assertEquals(0f, update.getAlpha(), 0f);
        TestHost.settle(() -> update.getAlpha() == 1f && noThanks.getAlpha() == 1f);

        update.performClick();
        assertLeavesWithTheTaskCleared(screen);
        Intent store = TestHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.newer", store.getDataString());

        // With ratePageShown at 1, the same welcome reply still shows the upgrade view, but No
        // thanks returns to the app instead of clearing the task.
        counters().edit().putInt("ratePageShown", 1).commit();
        Activity again = startUp();
        TestHost.settle(() -> again.findViewById(R.id.view_upgrade).isShown());
        again.findViewById(R.id.ra_button_no_thanks).performClick();
        assertTrue(again.isFinishing());
        assertTrue(onPrepScreen());
    }

    @Test
    public void welcomeWithoutAnAppOrOfflineGoesStraightBackToTheApp() throws Exception {
        Activity screen = startUp();
        TestHost.settle(this::onPrepScreen);
        assertTrue(screen.isFinishing());
        assertEquals(1, server.count("/welcome"));

        counters().edit().putInt("ratePageShown", 1).commit();
        // Removing the active network tests the offline path. The request count stays at 1, so no
        // welcome request is sent while offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        Activity offline = startUp();
        TestHost.settle(this::onPrepScreen);
        assertTrue(offline.isFinishing());
        assertEquals(1, server.count("/welcome"));
    }

    @Test
    public void ratePromptOnASecondStartRatesOrShowsTheOfferWall() throws Exception {
        // A startCount of 1 makes this the second start, which is expected to bring up the rate
        // dialog.
        counters().edit().putInt("startCount", 1).commit();
        startUp();
        TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Rating records ratePageShown as 1, opens the store page for the app's own package and
        // shows no offer wall.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, counters().getInt("ratePageShown", 0));
        assertEquals("market://details?id=com.quavevio.crackedphonescreensimulator",
                TestHost.nextStarted().getDataString());
        TestHost.settle(this::onPrepScreen);
        assertEquals(0, offerWallsShown());

        // Clearing the flag, the dialog shadow and the counter lets the prompt appear again on the
        // next start.
        RedAlertManager.rateShown = false;
        ShadowAlertDialog.reset();
        counters().edit().putInt("ratePageShown", 0).commit();
        startUp();
        TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, offerWallsShown());
        assertNull(TestHost.nextStarted());
        TestHost.settle(this::onPrepScreen);
        assertEquals(0, counters().getInt("ratePageShown", -1));
    }

    @Test
    public void backInTheAppShowsTheExitScreen() throws Exception {
        startUp();
        TestHost.settle(this::onPrepScreen);

        // Back in the app asks for the exit screen with state 3.
        app.onBackPressed();
        Intent exit = TestHost.nextStarted();
        assertEquals(3, exit.getIntExtra("state", 0));
        Activity screen = TestHost.launch(exit);
        assertTrue(screen.findViewById(R.id.view_exit).isShown());
        // Opening the exit screen shows one wall and Yes shows another, while No leaves with the
        // task cleared.
        assertEquals(1, offerWallsShown());
        screen.findViewById(R.id.ra_button_yes).performClick();
        assertEquals(2, offerWallsShown());
        screen.findViewById(R.id.ra_button_no).performClick();
        assertLeavesWithTheTaskCleared(screen);

        // Back on the exit screen leaves the same way as No.
        app.onBackPressed();
        Activity again = TestHost.launch(TestHost.nextStarted());
        again.onBackPressed();
        assertLeavesWithTheTaskCleared(again);
    }

    @Test
    public void backTwiceOnTheStartUpScreenReturnsToTheApp() throws Exception {
        // With a backlog of 1, this socket lets the welcome request connect but never answers, so
        // the start-up screen stays up.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(RedAlertManager.WELCOME_URL_PROPERTY,
                    "http://127.0.0.1:" + silent.getLocalPort() + "/welcome");
            Activity screen = startUp();
            // The first back does nothing visible. The second finishes the screen and returns to
            // the app.
            screen.onBackPressed();
            assertFalse(onPrepScreen() || screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertTrue(onPrepScreen());
        }
        // Closing the socket ends the hung request, so the test waits until no AsyncTask is
        // running or queued.
        TestHost.settle(TestHost::backgroundIdle);
    }
}
