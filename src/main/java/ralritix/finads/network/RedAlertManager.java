/*
 * Runs the screens around the app. init() counts the start and opens RAActivity: its loading screen
 * fetches the welcome JSON, then the rate prompt shows if it is due, else the update screen when
 * the welcome named an app, else the app gets its start back through the init callback. onExit()
 * opens the exit screen, and showOffer() the offer wall. The state lives in static fields; the
 * start counters are saved in SharedPreferences. The welcome URL is read from the Java system
 * property WELCOME_URL_PROPERTY on each fetch.
 */
package ralritix.finads.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ironsource.mobilcore.MobileCore;
import com.quavevio.crackedphonescreensimulator.R;

public final class RedAlertManager {

	public static final String WELCOME_URL_PROPERTY = "ralritix.welcome.url";
	private static final String DEFAULT_WELCOME_URL = "https://welcome.example/welcome.json";
	private static final String PREFS = "ralritix_counters";
	private static final String TAG = "RAmanager";

	/**
	 * "SHOWING_RA" from init() until the app gets its start back; never null.
	 */
	static String state = "IDLE";
	/**
	 * The RA screen, set by RAActivity.onCreate().
	 */
	static Activity activity;
	static String packageName;
	static String updateAppId;
	static boolean welcomeReady = false;
	static ResultCallback offerWallCallback;
	static int ratePageShown = 0;
	private static int startCount = 0;
	/**
	 * The rate prompt shows at most once in a process.
	 */
	static boolean rateShown = false;
	private static boolean mobileCoreReady = false;
	private static ResultCallback initCallback;
	private static Context context;

	public static void init(Activity caller, boolean fromWidget, ResultCallback callback) {
		initCallback = callback;
		packageName = caller.getPackageName();
		context = caller.getApplicationContext();
		initRateSdk();
		startCount++;
		saveStartCounters();
		state = "SHOWING_RA";
		// State 11 closes the RA screen at once, 1 shows the loading screen.
		Intent intent = new Intent(caller, RAActivity.class);
		intent.putExtra("state", fromWidget ? 11 : 1);
		caller.startActivity(intent);
	}

	public static void onExit(Activity caller) {
		Intent intent = new Intent(caller, RAActivity.class);
		intent.putExtra("state", 3);
		caller.startActivity(intent);
	}

	static void setRedAlertActivity(Activity raActivity) {
		activity = raActivity;
	}

	static void initRateSdk() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		startCount = prefs.getInt("startCount", 0);
		ratePageShown = prefs.getInt("ratePageShown", 0);
	}

	static void saveStartCounters() {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("startCount", startCount)
				.putInt("ratePageShown", ratePageShown)
				.apply();
	}

	static void initMobileCoreOnce() {
		if (!mobileCoreReady) {
			MobileCore.init(activity);
			mobileCoreReady = true;
		}
	}

	static void startWelcome() {
		String url = System.getProperty(WELCOME_URL_PROPERTY, DEFAULT_WELCOME_URL);
		DebugLog.logVerbose(TAG, "Fetching the welcome from " + url);
		new WelcomeRequestTask(activity, new WelcomeCallback(), new ServerMessageHandler()).execute(url);
	}

	/**
	 * The welcome fetch has ended, whether it worked or not.
	 */
	static void onWelcomeLoaded() {
		if (startCount > 1 && ratePageShown == 0 && !rateShown) {
			rateShown = true;
			ResultCallback next = new ChainedCallback(new ReloadCallback());
			new AlertDialog.Builder(activity)
					.setMessage(R.string.ra_rate_text)
					.setCancelable(false)
					.setPositiveButton(R.string.ra_rate, new MarketClickListener(next))
					.setNegativeButton(R.string.ra_cancel, new CancelClickListener(next))
					.show();
		} else {
			showWelcomeRedAlert();
		}
	}

	static void showWelcomeRedAlert() {
		if (updateAppId != null)
			RAActivity.showUpgradeScreen();
		else
			RAActivity.closeAndReturn();
	}

	/**
	 * The RA screen has closed: the app gets its start back, once.
	 */
	static void onUpdateNoThanksClicked() {
		state = "IDLE";
		if (initCallback != null) {
			ResultCallback callback = initCallback;
			initCallback = null;
			callback.onResult(true);
		}
	}

	static void showOffer(ResultCallback callback, boolean exiting) {
		DebugLog.logVerbose(TAG, "showOffer, exiting=" + exiting);
		offerWallCallback = callback;
		MobileCore.showOfferWall(activity, new OffersCallback());
	}

	static void onPause() {
		saveStartCounters();
	}

	static void onResume() {
		if (mobileCoreReady)
			MobileCore.refreshOffers();
	}
}
