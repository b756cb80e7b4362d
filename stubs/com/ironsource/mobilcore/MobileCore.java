/*
 * Stand-in for the offer-wall SDK, an ad service that isn't rebuilt here. No wall and no offers
 * exist on this host: each call is logged under the tag "MobileCore", and showing the wall reports
 * back to the given CallbackResponse at once, as a wall that the user closed would.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public final class MobileCore {

    private static final String TAG = "MobileCore";

    public static void init(Activity activity) {
        Log.i(TAG, "init for " + activity.getPackageName());
    }

    public static void showOfferWall(Activity activity, CallbackResponse callback) {
        Log.i(TAG, "offer wall shown over " + activity.getLocalClassName());
        callback.onConfirmation(CallbackResponse.TYPE.OFFERWALL_CLOSED);
    }

    public static void refreshOffers() {
        Log.i(TAG, "offers refreshed");
    }
}
