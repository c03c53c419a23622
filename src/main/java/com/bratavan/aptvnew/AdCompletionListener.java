/*
 * MediaPlayer completion handler for the ad video. When the ad plays to its end it looks up the
 * "100" entry in trackingParams and then in adInfoMap, sends each one's tracker only while its
 * enabled flag is false, marks it, and then hands the view and the stored access info to
 * MovieContentView.finishAd.
 */
package com.bratavan.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AccessInfoData;
import com.symetia.data.AdDetails;
import com.symetia.data.PrerollAdTracker;

final class AdCompletionListener implements
        MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        // VDOPIA ad controls
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "startPlayer onCompletion");
        }

        // enabled works as a sent flag, so a repeated completion callback does not report the same
        // entry twice.
        if (host.adConfig.trackingParams
                .containsKey("100")
                && !((AdDetails) host.adConfig.trackingParams
                .get("100")).enabled) {
            PrerollAdTracker.sendAdTracker(
                    ((AdDetails) host.adConfig.trackingParams
                            .get("100")).type,
                    host.context);
            ((AdDetails) host.adConfig.trackingParams
                    .get("100")).enabled = true;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending complete tracker");
            }
        }

        // Checked apart from trackingParams; the two maps keep separate flags, so both, one or
        // neither tracker may go out.
        if (host.adConfig.adInfoMap
                .containsKey("100")
                && !((AdDetails) host.adConfig.adInfoMap.get(
                "100")).enabled) {
            PrerollAdTracker.sendAdTracker(((AdDetails) host.adConfig.adInfoMap
                    .get("100")).type, host.context);
            ((AdDetails) host.adConfig.adInfoMap
                    .get("100")).enabled = true;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia",
                        "sending complete ellavik tracker");
            }
        }

        // Runs unconditionally, also when neither map holds the "100" key.
        MovieContentView.finishAd(host, accessInfo);
    }

    AdCompletionListener(MovieContentView view, AccessInfoData info) {
        host = view;
        accessInfo = info;
    }

    /**
     * Passed through unchanged to finishAd.
     */
    final AccessInfoData accessInfo;

    /**
     * View that owns the ad configuration and the context used for trackers.
     */
    final MovieContentView host;
}
