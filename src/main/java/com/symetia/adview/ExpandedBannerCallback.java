/*
 * Main-thread runnable that tells the ad view's listener the expanded banner data is ready, as
 * callback type 2 with status 0, when a listener is set.
 */
package com.symetia.adview;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

final class ExpandedBannerCallback implements Runnable {
	
	final BannerDataStoreThread parent;

	ExpandedBannerCallback(BannerDataStoreThread parent){
		this.parent = parent;
	}
	
	@Override
	public final void run(){

		if(parent.parent.view.callback != null){
			if(AppConfig.getInstance().debugEnabled) Log.d("adView","Expanded Banner data return callback");
			parent.parent.view.callback.onResult(2, 0);
		}
		
	}
	
}
