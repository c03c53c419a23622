/*
 * Background thread that reads a downloaded stream fully and stores the bytes as the banner ad's
 * video data. It then posts ExpandedBannerCallback to the main thread.
 */
package com.symetia.adview;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

final class BannerDataStoreThread extends Thread {
    final BannerDownloadCallback parent;
    final InputStream stream;

    BannerDataStoreThread(BannerDownloadCallback cb, InputStream is) {
        this.parent = cb;
        this.stream = is;
    }

    @Override
    public final void run() {
        byte[] bArray = adView.readStream(this.stream);
        // The first stored copy is kept, so a later download never replaces it.
        if (AdSingleton.getInstance().bannerAd.getVideoData() == null) {
            AdSingleton.getInstance().bannerAd.setVideoData(bArray);
        }
        new Handler(Looper.getMainLooper()).post(new ExpandedBannerCallback(this));
    }
}
