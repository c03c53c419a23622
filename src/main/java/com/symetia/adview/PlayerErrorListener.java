/*
 * On any video playback error, stops the video view and closes the ad activity with RESULT_OK, so
 * the caller sees a failed ad like a finished one.
 */
package com.symetia.adview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	
	final adActivity activity;
	
	PlayerErrorListener(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {

		activity.videoView.stopPlayback();
		
		if(AppConfig.getInstance().debugEnabled) Log.d("adActivity","startPlayer setOnErrorListener");
		
		activity.setResult(Activity.RESULT_OK);
		
		activity.finish();
		
		// Returning true marks the error as handled, so the player does not also invoke the
		// completion listener.
		return true;
	}
}
