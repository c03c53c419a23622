/*
 * Listener for an ad request. A non-null stream goes to adView.startDownload together with the ad
 * type and the owning view's callback, context and banner view.
 */
package com.symetia.adview;

import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.http.HttpEngine;

import java.io.InputStream;

final class BannerStreamCallback  implements FeedbackListener {

	final adView view;
	final int adType;
	final HttpEngine loader;
	
	BannerStreamCallback(adView view, int adType, HttpEngine loader) {
		this.view = view;
		this.adType = adType;
		this.loader = loader;
	}
	
	@Override
	public final void onResponse(InputStream stream) {
		if(stream != null){
			adView.startDownload(stream, adType, view.callback, view.context, view.bannerView);
			// Clearing happens only after a non-null stream; status callbacks do nothing.
			loader.clearPending();
		}
	}

	@Override
	public final void onStatus(int errorResponseCode) {
	}

}
