/*
 * Reads the banner image stream on its own thread and stores the bytes in the singleton's banner
 * slot, then posts BannerDataPostRunnable to the main looper.
 */
package com.symetia.adview;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

final class BannerDataLoader extends Thread {

	final BannerDataCallback parent;
	final InputStream stream;
	
	BannerDataLoader(BannerDataCallback parent, InputStream stream) {
		this.parent = parent;
		this.stream = stream;
	}
	
	@Override
	public final void run() {
		byte[] imageData = adView.readStream(stream);
		// Existing bytes win, so a later response does not replace an image already stored.
		if(AdSingleton.getInstance().bannerAd.getImageData() == null) AdSingleton.getInstance().bannerAd.setImageData(imageData);
		new Handler(Looper.getMainLooper()).post(new BannerDataPostRunnable(this));
	}
	
}
