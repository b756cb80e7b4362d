/*
 * Home-screen widget that shows a "click to start" label and opens CrackedActivity on tap, with
 * start_state 11 in the extras.
 */
package com.quavevio.crackedphonescreensimulator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

public class Providerw extends AppWidgetProvider {

    private static Intent launchIntent = null;
    private static PendingIntent pendingLaunch = null;


    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager, int[] appWidgetIds
    ) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.providerek);
        ComponentName thisWidget =
                new ComponentName(context, Providerw.class);
        updateViews.setTextViewText(R.id.widget_textview, " click to start ");

        // The intent and pending intent are static, so they are built on the first update in a
        // process and reused after that.
        if (launchIntent == null) {
            launchIntent = new Intent(context, CrackedActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }

        // start_state 11 tells the activity it was launched from the widget
        if (pendingLaunch == null) {
            // The extra has to be added before getActivity() builds the PendingIntent. The null
            // check means this runs only once per process.
            Bundle bundle = new Bundle();
            bundle.putInt("start_state", 11);
            launchIntent.putExtras(bundle);
            // Request code 0 and no flags.
            pendingLaunch = PendingIntent.getActivity(context, 0, launchIntent, 0);
        }

        // The tap target is the widget's root layout, not only the text view.
        updateViews.setOnClickPendingIntent(R.id.LinearLayout01, pendingLaunch);

        // The update goes to every instance of this provider through its ComponentName, not only
        // to the given appWidgetIds.
        appWidgetManager.updateAppWidget(thisWidget, updateViews);
    }

}
