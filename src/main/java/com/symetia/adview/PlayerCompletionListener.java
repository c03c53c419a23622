/*
 * When the video ad plays to the end, sends the video response's header impression and closes the
 * ad activity with RESULT_OK.
 */
package com.symetia.adview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final adActivity activity;
	
	PlayerCompletionListener(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {

		if(AppConfig.getInstance().debugEnabled) Log.d("adActivity","startPlayer onCompletion");
		
		// The video slot is read from the singleton at completion time, so it must still be set
		// when playback ends.
		adView.sendImpression(AdSingleton.getInstance().videoAd.getHeaders(), activity.context);
		
		activity.setResult(Activity.RESULT_OK);
		
		activity.finish();
		
	}
}
