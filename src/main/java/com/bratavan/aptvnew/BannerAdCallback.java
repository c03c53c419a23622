/*
 * Handles the HTTP reply to a banner ad request. onStatus turns banner ads off in the shared
 * AppConfig for any code other than 200. onResponse parses the body into the activity's adResponse
 * and shows the banner, and turns banner ads off when parsing returns null or throws.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpEngine;

import java.io.InputStream;

final class BannerAdCallback implements FeedbackListener {
    final MainActivity activity;
    final HttpEngine engine;

    BannerAdCallback(MainActivity mainActivity, HttpEngine httpEngine) {
        activity = mainActivity;
        engine = httpEngine;
    }

    @Override
    public final void onStatus(int i) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("banner", "adResponseCode:" + String.valueOf(i));
        }

        if (i != 200) {
            AppConfig.getInstance().bannerAdEnabled = false;
        }
    }

    @Override
    public final void onResponse(InputStream inputStream) {
        if (inputStream != null) {
            try {
                activity.adResponse = MainActivity.parseAdResponse(inputStream);
                if (activity.adResponse != null) {
                    MainActivity.showBannerAd(activity);
                } else {
                    AppConfig.getInstance().bannerAdEnabled = false;
                }
            } catch (Exception e) {
                AppConfig.getInstance().bannerAdEnabled = false;
            }
            // Reached after both success and failure of parsing, so the engine's pending request
            // is cleared either way; a null stream skips this call.
            engine.clearPending();
        }
    }
}
