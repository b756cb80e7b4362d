/*
 * Full-screen activity with three views (loading, upgrade, exit) in one layout, selected by a
 * numeric state. The state comes from the intent extras or the saved bundle, else from the static
 * viewState; a missing key reads as 0, which becomes 1. The static screen methods work through the
 * static instance, so they need onCreate() to have set it first. State 10 finishes at once and is
 * used by relaunchActivity() to clear the task. Button clicks, lifecycle events and back presses
 * go to RedAlertManager or to listener classes.
 */
package ralritix.finads.network;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavevio.crackedphonescreensimulator.R;

public class RAActivity extends Activity {

    /**
     * Most recently created visible instance; the static show methods and closeAndReturn() find
     * views through it.
     */
    static RAActivity instance;

    /**
     * Set when the activity is being finished on purpose, and cleared when the upgrade or exit
     * screen is shown.
     */
    static boolean closing = false;
    /**
     * Static, so it carries over between instances. 1 is loading, 2 is upgrade, 3 is exit, 10
     * closes at once, and 11 calls closeAndReturn().
     */
    private static int viewState = 0;

    /**
     * Per instance, so the count starts again at 0 with each new activity.
     */
    private int backCount = 0;


    /**
     * CLEAR_TASK with NEW_TASK removes every activity in the task. The new instance gets state 10
     * and finishes in onCreate(), so the task ends up empty. Requires instance to be set.
     */
    public static void relaunchActivity() {
        Application application = instance.getApplication();
        Intent relauncher = new Intent(application, RAActivity.class);
        relauncher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        relauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("state", 10);
        relauncher.putExtras(bundle);
        application.startActivity(relauncher);
    }

    /**
     * Needs instance to exist. The buttons start fully transparent so that ShortFadeThread can
     * fade them in.
     */
    public static void showExitScreen() {
        viewState = 3;
        DebugLog.logVerbose("RAActivity", "RADS =========== showExitScreen()");
        LinearLayout loadingLayout = (LinearLayout) instance
                .findViewById(R.id.view_loading);
        LinearLayout upgradeLayout = (LinearLayout) instance
                .findViewById(R.id.view_upgrade);
        LinearLayout exitLayout = (LinearLayout) instance
                .findViewById(R.id.view_exit);

        exitLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);

        closing = false;

        Button yesBtn = (Button) instance.findViewById(R.id.ra_button_yes);
        yesBtn.setAlpha(0f);
        Button noBtn = (Button) instance.findViewById(R.id.ra_button_no);
        noBtn.setAlpha(0f);

        new ShortFadeThread(yesBtn, noBtn).start();

        // Passes no follow-up callback, with true as the second argument.
        RedAlertManager.showOffer(null, true);
    }

    /**
     * Same pattern as the exit screen, with upgrade buttons and LongFadeThread.
     */
    public static void showUpgradeScreen() {
        viewState = 2;
        DebugLog.logVerbose("RAActivity",
                "RADS =========== showRedAlertUpgradeScreen()");
        LinearLayout loadingLayout = (LinearLayout) instance
                .findViewById(R.id.view_loading);
        LinearLayout upgradeLayout = (LinearLayout) instance
                .findViewById(R.id.view_upgrade);
        LinearLayout exitLayout = (LinearLayout) instance
                .findViewById(R.id.view_exit);

        exitLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.VISIBLE);

        closing = false;

        Button upgradeButton = (Button) instance
                .findViewById(R.id.ra_button_update_now);
        Button noUpgradeButton = (Button) instance
                .findViewById(R.id.ra_button_no_thanks);

        upgradeButton.setAlpha(0f);
        noUpgradeButton.setAlpha(0f);
        new LongFadeThread(upgradeButton, noUpgradeButton).start();
    }

    /**
     * Finishes the shown instance first, then tells RedAlertManager about the "no thanks" choice.
     */
    protected static void closeAndReturn() {
        DebugLog.logVerbose("RAActivity",
                "RADS =========== closeAndGetBackToApp()");
        closing = true;

        instance.finish();
        RedAlertManager.onUpdateNoThanksClicked();
    }


    /**
     * Runs for state 1: it shows the loading view and starts RedAlertManager's welcome flow after
     * the one-time ad setup.
     */
    private void showLoadingScreen() {
        viewState = 1;
        DebugLog.logVerbose("RAActivity", "RADS =========== showLoadingScreen()");
        LinearLayout loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
        LinearLayout upgradeLayout = (LinearLayout) findViewById(R.id.view_upgrade);
        LinearLayout exitLayout = (LinearLayout) findViewById(R.id.view_exit);

        exitLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        RedAlertManager.initMobileCoreOnce();

        RedAlertManager.startWelcome();
    }

    @Override
    public void onBackPressed() {
        // The first back press never calls closeAndReturn(), because that needs a count above 1
        // and RedAlertManager.state equal to "SHOWING_RA". On the exit screen, one press is enough
        // to leave.
        backCount++;
        DebugLog.logVerbose("RAActivity", "RADS =========== onBackPressed() backBtnCountCorrection=" + backCount);
        if (backCount > 1 && RedAlertManager.state.equals("SHOWING_RA")) {
            closeAndReturn();
        } else if (viewState == 3) {
            // Finishing alone would return to the task below, so relaunchActivity() is used to
            // clear the task as well.
            closing = true;
            instance.finish();
            relaunchActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent extras take precedence over the saved state
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            savedInstanceState = extras;
        }

        if (savedInstanceState != null) {
            // getInt returns 0 when "state" is absent, which the check below turns into 1.
            viewState = savedInstanceState.getInt("state");
        }

        // startup - previous initState is "0"
        if (viewState == 0)
            viewState = 1;

        // state 10 comes from relaunchActivity(): just close this instance
        if (viewState == 10) {
            // Only the local bundle is changed to 1. The static viewState stays 10 until the next
            // onCreate() reads a new state.
            finish();
            if(savedInstanceState!=null) savedInstanceState.putInt("state", 1);
        } else {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.rads);

            // Must be set before the show methods below, which look up views through instance.
            instance = this;

            Button upgradeBtn = (Button) findViewById(R.id.ra_button_update_now);
            Button noThanksBtn = (Button) findViewById(R.id.ra_button_no_thanks);

            // Each listener is attached only if this layout has that button.
            if (upgradeBtn != null) {
                upgradeBtn.setOnClickListener(new ExitClickListener(this));
            }
            if (noThanksBtn != null) {
                noThanksBtn
                        .setOnClickListener(new StartClickListener(this));
            }

            Button yesBtn = (Button) findViewById(R.id.ra_button_yes);
            Button noBtn = (Button) findViewById(R.id.ra_button_no);

            if (yesBtn != null) {
                yesBtn.setOnClickListener(new OfferClickListener(this));
            }
            if (noBtn != null) {
                noBtn.setOnClickListener(new CloseClickListener(this));
            }

            // RedAlertManager is given this activity before any screen method calls back into it.
            RedAlertManager.setRedAlertActivity(this);
            RedAlertManager.initRateSdk();

            DebugLog.logVerbose("RAActivity",
                    "RADS =========== onCreate()  current_view_state=" + viewState);

            // Any state not listed here only logs and leaves the layout's default visibility.
            if (viewState == 1) {
                showLoadingScreen();
            } else if (viewState == 2) {
                showUpgradeScreen();
            } else if (viewState == 3) {
                showExitScreen();
            } else if (viewState == 11) {
                closeAndReturn();
            } else {
                DebugLog.logVerbose("RAActivity",
                        "RADS =========== ???????????? UNKNOWN STATE!" +
                                " current_view_state='" + viewState + "' ");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        RedAlertManager.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RedAlertManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the static state, so a recreated activity returns to the same screen through the
        // check in onCreate().
        savedInstanceState.putInt("state", viewState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.logVerbose("RAActivity", "RADS =========== RAActivity.onStop()");
    }

}
