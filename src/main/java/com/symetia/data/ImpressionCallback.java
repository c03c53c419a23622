/*
 * Handles the result of one impression request from the list sender. It ignores the response body
 * and, only for status 200 with debugging on, logs the URL it was built with under "banner".
 */
package com.symetia.data;

import android.util.Log;

import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.io.InputStream;

final class ImpressionCallback implements FeedbackListener{
		
		final String url;
		ImpressionCallback(String url) {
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
