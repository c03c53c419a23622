/*
 * Timer task that, each time it fires, posts a PlayerTimerTickRunnable to the main looper so the
 * orientation work runs on the UI thread.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class PlayerTimerTask extends TimerTask {
    public void run() {
        Handler timerEvent = new Handler(
                Looper.getMainLooper());
        timerEvent.post(new PlayerTimerTickRunnable(this));
    }

    PlayerTimerTask(MovieContentView view) {
        host = view;
    }

    final MovieContentView host;
}
