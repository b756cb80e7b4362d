/*
 * Starts the app under Robolectric, its host here: `mvn -q test -Dtest=AppLauncher`. It plays
 * Android's part and no more: it tells the media player about the app's sounds, starts
 * CrackedActivity from the launcher intent and each activity that the app asks for, runs the
 * loopers until the app settles, and prints what the screen shows. The welcome server is the one
 * that -Dralritix.welcome.url names.
 */
package com.quavevio.crackedphonescreensimulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        List<Activity> activities = new ArrayList<>();
        activities.add(TestHost.launch(TestHost.launcherIntent()));
        for (int quiet = 0; quiet < 10; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = TestHost.nextStarted();
            if (next != null && next.getComponent() != null) {
                activities.add(TestHost.launch(next));
            } else if (next != null) {
                System.out.println("The app opens " + next.getData());
            }
            if (next != null || !TestHost.backgroundIdle()) quiet = 0;
            Thread.sleep(100);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                System.out.println("Screen: " + activities.get(i).getLocalClassName());
                print(activities.get(i).findViewById(android.R.id.content), "  ");
                return;
            }
        }
        System.out.println("The app has closed.");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() > 0 && view.getId() != android.R.id.content) {
            System.out.println(indent + "@id/" + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
