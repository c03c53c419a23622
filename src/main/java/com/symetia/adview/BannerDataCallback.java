/*
 * Listener for a banner image request. It hands the returned stream to a new BannerDataLoader
 * thread, so reading happens off the calling thread. Status codes are ignored.
 */
package com.symetia.adview;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

final class BannerDataCallback implements FeedbackListener {
	
	final adView view;

	BannerDataCallback(adView view){
		this.view = view;
	}
	
	@Override
	public final void onResponse(InputStream stream) {
		if(AppConfig.getInstance().debugEnabled) Log.d("adView","Banner data got data");
		new BannerDataLoader(this, stream).start();
	}

	@Override
	public final void onStatus(int errorResponseCode) {
	}

}
