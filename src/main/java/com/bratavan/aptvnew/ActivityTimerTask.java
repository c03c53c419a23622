/*
 * TimerTask whose every run posts a StartupTask, built with this task, to the main looper, so the
 * startup work runs on the UI thread and not on the Timer's thread.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class ActivityTimerTask extends TimerTask {
    public void run() {
        // schedule a runnable to be invoked
        Handler hanler = new Handler(
                Looper.getMainLooper());
        hanler.post(new StartupTask(this));

    }

    ActivityTimerTask(AptvNew activity) {
        host = activity;
    }

    /**
     * Activity handed on to StartupTask through this task.
     */
    final AptvNew host;
}
