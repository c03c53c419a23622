/*
 * Tracks one feedback request. An HTTP 200 status marks the URL as sent in the shared map.
 * Response bodies are ignored, and other statuses leave the map unchanged.
 */
package com.symetia.adview;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;
import java.util.HashMap;

final class FeedbackCallback implements FeedbackListener {
	
	final String url;
	final HashMap sentUrls;
	
	FeedbackCallback(String url, HashMap sentUrls) {
		this.url = url;
		this.sentUrls = sentUrls;
	}
	
	@Override
	public final void onResponse(InputStream o) {
	}

	@Override
	public final void onStatus(int errorResponseCode) {
		if(errorResponseCode == 200){
			if(AppConfig.getInstance().debugEnabled) Log.e("adView", "Feedback sent for the url "+url);
			sentUrls.put(url, true);
		}
	}

}
