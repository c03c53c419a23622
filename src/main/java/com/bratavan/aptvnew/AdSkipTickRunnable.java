/*
 * Main-thread tick of the skip countdown: each run compares Common.retryCount with Common.adIndex
 * and adds one to retryCount until they match, then shows the skip button and cancels playerTimer
 * so no more ticks are scheduled.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

final class AdSkipTickRunnable implements Runnable {
    public void run() {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "skip time:" + Common.adIndex
                    + "  skip time counted:" + Common.retryCount);
        }

        // The count ends on equality: with adIndex 3, retryCount goes 0 to 1, 2 and 3 over three
        // ticks, and the fourth tick shows the button.
        if (Common.retryCount == Common.adIndex) {
            listener.listener.host.adSkipButton = (ImageView) listener.listener.host.rootView
                    .findViewById(R.id.adSkip);
            listener.listener.host.adSkipButton.setVisibility(View.VISIBLE);

            listener.listener.host.playerTimer.cancel();
        } else {
            Common.retryCount++;
        }
    }

    AdSkipTickRunnable(AdSkipTimerTask task) {
        listener = task;
    }

    final AdSkipTimerTask listener;
}
