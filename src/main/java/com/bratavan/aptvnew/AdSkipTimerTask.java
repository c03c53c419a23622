/*
 * Timer task for the skip countdown; it runs on the Timer's thread and only posts an
 * AdSkipTickRunnable to the main looper, because the tick changes views.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class AdSkipTimerTask extends TimerTask {
    public void run() {
        // schedule a runnable to be invoked
        Handler pollEvent = new Handler(
                Looper.getMainLooper());
        pollEvent.post(new AdSkipTickRunnable(this));
    }

    AdSkipTimerTask(AdPreparedListener preparedListener) {
        listener = preparedListener;
    }

    final AdPreparedListener listener;
}
