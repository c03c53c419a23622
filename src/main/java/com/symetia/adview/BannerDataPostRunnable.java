/*
 * On the main thread, sends the banner's header impression and loads the stored banner bytes into
 * the ad view's banner view. Nothing happens when that view is null.
 */
package com.symetia.adview;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

final class BannerDataPostRunnable  implements Runnable {

	final BannerDataLoader loader;
	
	BannerDataPostRunnable(BannerDataLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public final void run() {
		if(loader.parent.view.bannerView != null){
			if(AppConfig.getInstance().debugEnabled) Log.d("adView","Banner data given to view");

			adView.sendImpression(AdSingleton.getInstance().bannerAd.getHeaders(), loader.parent.view.context);
			
			loader.parent.view.bannerView.loadBytes(AdSingleton.getInstance().bannerAd.getImageData());
		}
	}
	
}
