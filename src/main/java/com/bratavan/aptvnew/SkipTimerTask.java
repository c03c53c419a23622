/*
 * Fires on the Timer's background thread and posts a SkipTimerTick to the main looper, so the
 * countdown touches views only on the UI thread.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class SkipTimerTask extends TimerTask {
    final PreparedListener owner;

    SkipTimerTask(PreparedListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SkipTimerTick(this));
    }
}
