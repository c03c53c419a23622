/*
 * Callback for the single-URI impression send. It discards the body and debug-logs the stored URL
 * under "banner" only when the status is 200.
 */
package com.symetia.data;

import android.util.Log;

import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.io.InputStream;

final class ImpressionLogCallback implements FeedbackListener{
	
	final String url;
	ImpressionLogCallback(String url) {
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
				Log.d("banner", "Ad impressions sent for the url " + url);
			}
			break;
		default:
			break;
		}
		
	}
	
}
