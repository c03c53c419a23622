/*
 * Handles presses on the ad close control. Each press looks up the "click" entry in trackingParams
 * and then in adInfoMap, sends that entry's tracker only while its enabled flag is still false,
 * and marks it. It then passes the view and the stored access info to MovieContentView.finishAd.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AccessInfoData;
import com.symetia.data.AdDetails;
import com.symetia.data.PrerollAdTracker;

/**
 * On close, the click trackers are sent, the ad ends and the content plays.
 */
final class AdCloseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // VDOPIA ad controls
        if (host.adConfig.trackingParams
                .containsKey("click")
                && !((AdDetails) host.adConfig.trackingParams
                .get("click")).enabled) {
            // enabled works as a sent flag here: it is set right after sending, so a second press
            // does not report the same entry again.
            PrerollAdTracker.sendAdTracker(
                    ((AdDetails) host.adConfig.trackingParams
                            .get("click")).type,
                    host.context);
            ((AdDetails) host.adConfig.trackingParams.get(
                    "click")).enabled = true;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending close tracker");
            }
        }

        // The adInfoMap entry is checked on its own, apart from the trackingParams one, so one
        // press can send both, either or neither.
        if (host.adConfig.adInfoMap
                .containsKey("click")
                && !((AdDetails) host.adConfig.adInfoMap.get(
                "click")).enabled) {
            PrerollAdTracker.sendAdTracker(((AdDetails) host.adConfig.adInfoMap
                    .get("click")).type, host.context);
            ((AdDetails) host.adConfig.adInfoMap
                    .get("click")).enabled = true;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending close ellavik tracker");
            }
        }
        // Reached on every press, also when neither map has a "click" entry or both were already
        // sent.
        MovieContentView.finishAd(host, accessInfo);
    }

    AdCloseClickListener(MovieContentView view, AccessInfoData info) {
        host = view;
        accessInfo = info;
    }

    /**
     * Passed through unchanged to finishAd.
     */
    final AccessInfoData accessInfo;

    /**
     * View whose ad configuration, context and finishAd hand-off this listener uses.
     */
    final MovieContentView host;
}
