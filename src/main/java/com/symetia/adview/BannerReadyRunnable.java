/*
 * Main-thread path for a banner whose bytes are already stored. It sends the banner's header
 * impression and loads those bytes into the banner view, doing nothing if no view is attached.
 */
package com.symetia.adview;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

final class BannerReadyRunnable  implements Runnable {
	
	final adView view;
	
	BannerReadyRunnable(adView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		if(view.bannerView != null){
			if(AppConfig.getInstance().debugEnabled) Log.d("adView","Banner data already available given to view");
			adView.sendImpression(AdSingleton.getInstance().bannerAd.getHeaders(), view.context);
			view.bannerView.loadBytes(AdSingleton.getInstance().bannerAd.getImageData());
		}
	}
	
}
