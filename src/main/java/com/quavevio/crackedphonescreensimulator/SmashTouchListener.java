/*
 * Handles touches on the prep area: the main layout replaces the prep screen, a smash sound plays,
 * and the phone vibrates for 100 ms.
 */
package com.quavevio.crackedphonescreensimulator;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

class SmashTouchListener implements View.OnTouchListener, MediaPlayer.OnCompletionListener {
    final CrackedActivity activity;

    SmashTouchListener(CrackedActivity crackedActivity) {
        activity = crackedActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Replace splash with main
        activity.setContentView(activity.contentLayout);

        // Also play sound
        MediaPlayer smash = MediaPlayer.create(activity, R.raw.smash);
        // A new MediaPlayer is created for every touch event that reaches this listener, and is
        // released when its sound ends.
        smash.setOnCompletionListener(this);
        smash.start();
        // Make phone vibrate
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }
}
