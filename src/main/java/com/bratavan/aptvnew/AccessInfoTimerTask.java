/*
 * Timer task that, each time it fires on the timer thread, posts a TimeoutTracker built with this
 * task, and so its ContentView and access info, to the main looper.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;

import com.symetia.data.AccessInfoData;

import java.util.TimerTask;

final class AccessInfoTimerTask extends TimerTask {

    final ContentView owner;
    final AccessInfoData accessInfo;

    AccessInfoTimerTask(ContentView contentView, AccessInfoData accessInfoData) {
        super();
        owner = contentView;
        accessInfo = accessInfoData;
    }

    @Override
    public final void run() {
        (new Handler(Looper.getMainLooper())).post(new TimeoutTracker(this));
    }
}
