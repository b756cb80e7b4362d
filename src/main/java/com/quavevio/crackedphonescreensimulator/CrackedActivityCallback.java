/*
 * Bridges RedAlertManager's initialisation result back to CrackedActivity.
 */
package com.quavevio.crackedphonescreensimulator;

import ralritix.finads.network.ResultCallback;

class CrackedActivityCallback implements ResultCallback {

    final CrackedActivity activity;

    CrackedActivityCallback(CrackedActivity crackedActivity) {
        activity = crackedActivity;
    }


    @Override
    public void onResult(boolean result) {
        // The result is ignored: the UI is set up whether the result is true or false.
        activity.setupPrepView();
    }
}
