/*
 * Main-thread runnable that reports callback type 3 with status 0 to the ad view's listener, if
 * one is set.
 */
package com.symetia.adview;

final class AdViewCallbackRunnable implements Runnable {

	final adView view;
	
	AdViewCallbackRunnable(adView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		if(view.callback != null){
			view.callback.onResult(3, 0);
		}
	}

}
