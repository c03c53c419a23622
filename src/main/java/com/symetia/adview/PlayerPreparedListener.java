/*
 * Once the video is ready, hides the progress bar and placeholder text and keeps the countdown
 * label. It then starts playback and a countdown matching the video length.
 */
package com.symetia.adview;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.bratavan.aptvnew.R;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final adActivity activity;
	
	PlayerPreparedListener(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPrepared(MediaPlayer arg0) {
		
		if(AppConfig.getInstance().debugEnabled) Log.d("adActivity","startPlayer onPrepared");
		
		ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.adProgressBar);
		progressBar.setVisibility(View.GONE);
		
		TextView textView = (TextView) activity.findViewById(R.id.textView1);
		
		textView.setVisibility(View.GONE);
		
		// Stored on the activity so CountdownTickRunnable can update it every second.
		activity.loadingText = (TextView) activity.findViewById(R.id.fingerprint1);
		
		activity.videoView.start();
		
		int vidDuration = activity.videoView.getDuration();
		
		// getDuration returns -1 when the length is not available; in that case no countdown runs.
		if(vidDuration != -1){
			activity.countdownTimer = new PlayerCountdownTimer(this, vidDuration);
			
			activity.countdownTimer.start();
			
		}
		
	}
	
}
