/*
 * When the skip delay elapses, marks the ad as finished and posts ShowSkipButtonRunnable to the
 * main looper, because views change only on the UI thread. Despite its log text, it does not close
 * the activity.
 */
package com.symetia.adview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.TimerTask;

final class AdSkipTimerTask extends TimerTask {
	
	final adActivity activity;
	
	AdSkipTimerTask(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("adActivity", "ad skip time expired closing the ad activity");

		activity.adFinished = true;
		
		new Handler(Looper.getMainLooper()).post(new ShowSkipButtonRunnable(this));
	}
}
