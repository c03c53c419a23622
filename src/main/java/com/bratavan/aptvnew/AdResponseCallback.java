package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.http.HttpEngine;
import com.symetia.data.AccessInfoData;
import com.symetia.utils.Common;

import java.io.InputStream;

/**
 * Handles the ad server reply; any failure ends the ad and plays the content.
 */
final class AdResponseCallback implements FeedbackListener {
    AdResponseCallback(MovieContentView view, AccessInfoData info,
                       HttpEngine engine) {
        host = view;
        accessInfo = info;
        loadListener = engine;
    }

    @Override
    public void onStatus(int code) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "adResponseCode:"
                    + String.valueOf(code));
        }
        // A non-200 code ends the ad and plays the content here; the stream that may still arrive is ignored.
        if (code != 200) {
            MovieContentView.finishAd(host, accessInfo);
        }
    }

    @Override
    public void onResponse(InputStream in) {
        // A null stream, or that of a non-200 answer, is ignored and pending is not cleared.
        if (in != null && loadListener.statusCode == 200) {
            try {
                host.adConfig = Common.parseAdResponse(in);
                host.prepareAd(accessInfo);
            } catch (Exception e) {
                MovieContentView.finishAd(host, accessInfo);
                e.printStackTrace();
            }
            // Runs whether parsing succeeded or failed.
            loadListener.clearPending();
        }
    }

    final AccessInfoData accessInfo;
    final HttpEngine loadListener;
    final MovieContentView host;

}
