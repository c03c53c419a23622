/*
 * Timer task for the ad preparation timeout; when it fires on the Timer's thread it posts an
 * AdTimeoutRunnable to the main looper, and that runnable reads the view and access info stored
 * here.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;

import com.symetia.data.AccessInfoData;

import java.util.TimerTask;

final class AdTimeoutTask extends TimerTask {
    @Override
    public void run() {
        // schedule a runnable to be invoked
        Handler adTimeoutHandler = new Handler(
                Looper.getMainLooper());
        // Posting moves the tracker and finishAd work onto the UI thread.
        adTimeoutHandler.post(new AdTimeoutRunnable(this));
    }

    AdTimeoutTask(MovieContentView view, AccessInfoData info) {
        host = view;
        accessInfo = info;
    }

    final AccessInfoData accessInfo;

    final MovieContentView host;
}
