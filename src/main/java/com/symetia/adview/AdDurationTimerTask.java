/*
 * Timer task that finishes the ad activity with RESULT_OK when the ad duration elapses; it acts
 * like AdDurationExpiredTask with a single debug log line.
 */
package com.symetia.adview;

import android.app.Activity;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.TimerTask;

final class AdDurationTimerTask extends TimerTask {

	final adActivity activity;
	
	AdDurationTimerTask(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run () {
		if(AppConfig.getInstance().debugEnabled) Log.d("adActivity", "server adDuration is expired");
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
