/*
 * Lock button for movie playback orientation, with playerLocked on the movie view as its only
 * state. When the flag is true, a click hands orientation back to the sensor and shows the
 * unlocked icon. When it is false, the click fixes landscape and shows the locked icon; the flag
 * is then inverted. The view's context must be an Activity for the casts to work.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Toggles between sensor orientation and fixed landscape.
 */
final class MovieOrientationLockClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // The flag is read before it is flipped, so a locked player becomes unlocked with the
        // unlocked icon.
        if (host.playerLocked) {
            ((Activity) host.context)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            host.playerLockButton.setImageResource(R.drawable.icon_unlocked);
        } else {
            ((Activity) host.context)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            host.playerLockButton.setImageResource(R.drawable.icon_locked);
        }
        // Inverted after the icon change, so the icon shown always matches the state the flag now
        // holds.
        host.playerLocked = !host.playerLocked;
    }

    MovieOrientationLockClickListener(MovieContentView view) {
        host = view;
    }

    final MovieContentView host;
}
