/*
 * Receives the expanded banner download from HttpEngine and hands the stream to a
 * BannerDataStoreThread, so the reading happens off the calling thread. Progress updates are
 * ignored.
 */
package com.symetia.adview;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

final class BannerDownloadCallback implements FeedbackListener {
    final adView view;

    BannerDownloadCallback(adView view) {
        this.view = view;
    }

    @Override
    public final void onStatus(int progressCount) {
    }

    @Override
    public final void onResponse(InputStream inputStream) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("adView", "Expanded Banner data downloaded");
        }
        // One thread is started for each response, and it reports back through the main thread.
        new BannerDataStoreThread(this, inputStream).start();
    }
}
