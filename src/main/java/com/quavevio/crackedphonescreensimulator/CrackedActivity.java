/*
 * Main screen of the prank app. onCreate() hands control to RedAlertManager.init(), and its
 * callback later calls setupPrepView(). That method shows the prep layout and preloads one of two
 * main layouts at random. The first touch on the prep area swaps that layout in. Back presses go
 * to RedAlertManager.onExit() and never close the activity directly.
 */
package com.quavevio.crackedphonescreensimulator;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.Window;
import android.widget.LinearLayout;

import ralritix.finads.network.DebugLog;
import ralritix.finads.network.RedAlertManager;

import java.util.Random;

public class CrackedActivity extends Activity {

    private final String tag = "CrackedActivity";

    /**
     * Read from the launch extras or the saved state; 11 means the widget launched the activity,
     * and it stays 0 when neither bundle has the key.
     */
    private int startState = 0;

    // Layout shown once the prep view is touched
    LinearLayout contentLayout;


    @Override
    public void onBackPressed() {
        // super is never called, so the system does not finish the activity here; leaving is
        // handled by RedAlertManager.
        RedAlertManager.onExit(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logVerbose(tag, "App Activity: onCreate... ");

        DebugLog.logVerbose(tag, "savedInstanceState is " + ((savedInstanceState == null)?"NULL":"NOT NULL"));

        requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* Intent extras take precedence over the saved state.
		 * start_state 11 marks a launch from the home-screen widget.
		 */
        Bundle extras = this.getIntent().getExtras();

        // Intent extras replace the saved bundle completely, so any other saved values are lost
        // when extras exist.
        if (extras!=null){
            savedInstanceState=extras;
        }

        if (savedInstanceState != null) {
            startState =savedInstanceState.getInt("start_state");
        }
        // The UI is not built here: CrackedActivityCallback calls setupPrepView() once
        // initialisation reports back.
        RedAlertManager.init(this, startState==11,new CrackedActivityCallback(this) );

    }


    /**
     * Must run before the first touch, because SmashTouchListener shows contentLayout, which is
     * set here.
     */
    final void setupPrepView(){
        DebugLog.logVerbose(tag, "RAmanager initialization completed, starting the app...");

        {
            setContentView(R.layout.prep);

            LinearLayout prepArea = (LinearLayout) this.findViewById(R.id.prepView);

            LayoutInflater inflater=LayoutInflater.from(this);

            // Pick one of the two main layouts at random
            Random rand = new Random();
            // nextInt(2) returns 0 or 1, so each layout is picked about half the time on each
            // setup.
            int ranNum = rand.nextInt(2);
            if(ranNum == 0){
                contentLayout=(LinearLayout) inflater.inflate(R.layout.main, null);
            } else {
                contentLayout = (LinearLayout) inflater.inflate(R.layout.main1, null);
            }

            // The layout is inflated with a null parent, so it is attached only when the listener
            // passes it to setContentView().
            prepArea.setOnTouchListener(new SmashTouchListener(this));
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_settings, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logVerbose(tag, "MainActivity - onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logVerbose(tag, "MainActivity - onResume");

    }


}
