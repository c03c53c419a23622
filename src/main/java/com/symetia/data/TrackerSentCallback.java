/*
 * Callback for tracker requests. The response stream is ignored, and a 200 status logs the URL at
 * error level under "banner" when debugging is on; other codes do nothing.
 */
package com.symetia.data;

import android.util.Log;

import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.io.InputStream;

final class TrackerSentCallback implements FeedbackListener{
	
	final String url;
	TrackerSentCallback(String url) {
		this.url = url;
	}
	@Override
	public final void onResponse(InputStream inEntityStream) {
		
	}

	@Override
	public final void onStatus(int code) {
		switch (code) {
		case 200:
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("banner", "Tracker sent for the url " + url);
			}
			break;
		default:
			break;
		}
		
	}
	
}
