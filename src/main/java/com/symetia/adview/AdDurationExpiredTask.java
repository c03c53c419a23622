/*
 * Timer task that ends the ad activity with RESULT_OK once the server-given ad duration has
 * elapsed. It runs on the timer's thread, not the main thread.
 */
package com.symetia.adview;

import android.app.Activity;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.TimerTask;

final class AdDurationExpiredTask extends TimerTask {
	final adActivity activity;

	AdDurationExpiredTask(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("adActivity", "server adDuration is expired");

		if (AppConfig.getInstance().debugEnabled)
			Log.d("adActivity", "player exit10");
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
