/*
 * Runs after the banner image has been downloaded. If the parser thread was given an image view,
 * it fires the banner's impression tracking from its headers and then loads the stored image bytes
 * into that view.
 */
package com.symetia.adview;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

final class BannerDownloadedRunnable implements Runnable {
    final AdParserThread downloader;

    BannerDownloadedRunnable(AdParserThread parent) {
        this.downloader = parent;
    }

    @Override
    public final void run() {
        if (this.downloader.imageView != null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("adView", "setting the banner after just download" + this.downloader.imageView);
            }
            adView.sendImpression(AdSingleton.getInstance().bannerAd.getHeaders(), this.downloader.context);
            this.downloader.imageView.loadBytes(AdSingleton.getInstance().bannerAd.getImageData());
        }
    }
}
