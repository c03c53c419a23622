/*
 * Timer task that, each time it fires, posts a RefreshTimerRunnable to the main looper, so the
 * overlay check runs on the UI thread, not the timer thread.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

    final ContentView owner;

    RefreshTimerTask(ContentView contentView) {
        super();
        owner = contentView;
    }

    @Override
    public final void run() {
        (new Handler(Looper.getMainLooper())).post(new RefreshTimerRunnable(this));
    }
}
