/*
 * Exit-button handler for the video player: it logs when debug logging is on and finishes the ad
 * activity with RESULT_OK.
 */
package com.symetia.adview;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;

final class PlayerExitClickListener implements View.OnClickListener {
	
	final adActivity activity;
	
	PlayerExitClickListener(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

		if (AppConfig.getInstance().debugEnabled)
			Log.d("adActivity", "player exit1");
		
		activity.setResult(Activity.RESULT_OK);
		
		activity.finish();

	}
	
}
