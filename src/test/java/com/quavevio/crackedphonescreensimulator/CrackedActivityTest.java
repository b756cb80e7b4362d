/*
 * Tests CrackedActivity's launch and touch behaviour and its home-screen widget under Robolectric.
 * A normal launch opens the RA screen in state 1 with the loading view. With the welcome server
 * unreachable, that flow still returns to the app's prep screen. A touch on the prep screen swaps
 * in the main layout, plays the smash sound and vibrates for 100 ms. A widget tap carries state 11
 * through to the RA screen, which closes at once. The HomeScreen shadow routes provider-wide
 * widget updates to each widget's views.
 */
package com.quavevio.crackedphonescreensimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

import ralritix.finads.network.RedAlertManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrackedActivityTest.HomeScreen.class)
public class CrackedActivityTest {

    /** The home screen's part: an update for a provider goes to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up the provider's widget ids and reuses the update by id, so getViewFor shows
            // what the app put in its widget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void launchRunsTheStartUpScreenThenShowsThePrepScreen() throws Exception {
        // A server that is started and then stopped gives a URL that nothing answers, so the
        // welcome fetch fails.
        TestHost gone = TestHost.startServer();
        gone.stop();
        System.setProperty(RedAlertManager.WELCOME_URL_PROPERTY, gone.url("/welcome"));

        CrackedActivity app = (CrackedActivity) TestHost.launch(TestHost.launcherIntent());
        Intent startUp = TestHost.nextStarted();
        // A plain launch asks for state 1, the loading screen.
        assertEquals(1, startUp.getIntExtra("state", 0));
        Activity loading = TestHost.launch(startUp);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.view_loading).getVisibility());

        // Even with the fetch failing, the flow returns to the app. On a first start the saved
        // start count becomes 1, so the rate prompt, which needs more than 1, is skipped. No
        // update app is named either, so the RA screen finishes and the prep view appears.
        TestHost.settle(() -> app.findViewById(R.id.prepView) != null);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void touchShowsTheMainLayoutPlaysTheSmashAndVibrates() {
        List<MediaPlayer> players = new ArrayList<>();
        // Gives each sound a 250 ms length so the shadow players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CrackedActivity app = (CrackedActivity) TestHost.launch(TestHost.launcherIntent());
        // Shows the prep screen directly, without going through the start-up flow.
        app.setupPrepView();

        app.findViewById(R.id.prepView).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

        // The touch makes contentLayout the first child of the content frame.
        assertSame(app.contentLayout, ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(players.get(0).isPlaying());
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        assertTrue(vibrator.isVibrating());
        assertEquals(100, vibrator.getMilliseconds());
    }

    @Test
    public void widgetTapOpensTheAppPastTheStartUpScreen() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(widgets).createWidget(Providerw.class, R.layout.providerek);
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals(" click to start ", ((TextView) widget.findViewById(R.id.widget_textview)).getText().toString());

        // A tap on the widget's layout sends start_state 11. The app passes it on as state 11, and
        // the RA screen finishes at once while the app shows its prep view.
        widget.findViewById(R.id.LinearLayout01).performClick();
        Intent tap = TestHost.nextStarted();
        assertEquals(11, tap.getIntExtra("start_state", 0));
        CrackedActivity app = (CrackedActivity) TestHost.launch(tap);
        Intent startUp = TestHost.nextStarted();
        assertEquals(11, startUp.getIntExtra("state", 0));
        assertTrue(TestHost.launch(startUp).isFinishing());
        assertNotNull(app.findViewById(R.id.prepView));
    }
}
