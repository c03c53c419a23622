/*
 * Runs one second of the skip countdown on the UI thread. Once retryCount reaches adIndex it shows
 * the skip button and cancels the ad timer; otherwise it adds one to retryCount.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

final class SkipTimerTick implements Runnable {
    final SkipTimerTask timerTask;

    SkipTimerTick(SkipTimerTask task) {
        timerTask = task;
    }

    @Override
    public final void run() {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "skip time:" + Common.adIndex
                    + "  skip time counted:" + Common.retryCount);
        }
        // With adIndex 3 and retryCount starting at 0, the first three ticks count 1, 2 and 3, and
        // the button appears on the fourth tick.
        if (Common.retryCount == Common.adIndex) {
            timerTask.owner.adView.adSkipButton = (ImageView) timerTask.owner.adView.rootView
                    .findViewById(R.id.adSkip);
            timerTask.owner.adView.adSkipButton.setVisibility(View.VISIBLE);
            timerTask.owner.adView.adTimer.cancel();
        } else {
            Common.retryCount++;
        }
    }
}
