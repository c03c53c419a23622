/*
 * Timer task that closes the ad activity with RESULT_OK when the skip period runs out; it calls
 * finish from the timer's thread.
 */
package com.symetia.adview;

import android.app.Activity;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.TimerTask;

final class AdSkipExpiredTask extends TimerTask {

	final adActivity activity;

	AdSkipExpiredTask(adActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void run() {

		if (AppConfig.getInstance().debugEnabled)
			Log.d("adActivity", "ad skip time expired closing the ad activity");
		
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
