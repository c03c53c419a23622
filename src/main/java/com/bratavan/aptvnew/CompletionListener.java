/*
 * Runs when the ad video finishes playing. It sends the "100" tracker from trackingParams and from
 * adInfoMap, each only when present and not yet sent, then resets the ad state with the stored
 * access info.
 */
package com.bratavan.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AccessInfoData;
import com.symetia.data.PrerollAdTracker;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final ContentView adView;
    final AccessInfoData accessInfo;

    CompletionListener(ContentView contentView, AccessInfoData data) {
        adView = contentView;
        accessInfo = data;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "startPlayer onCompletion");
        }
        // Each map is checked on its own, so an ad may hold the key in one map, in both or in
        // neither.
        if (adView.adInfo.trackingParams.containsKey("100") && !adView.adInfo.trackingParams.get("100").enabled) {
            PrerollAdTracker.sendAdTracker(adView.adInfo.trackingParams.get("100").type,
                    adView.context);
            adView.adInfo.trackingParams.get("100").enabled = true;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending complete tracker");
            }
        }
        if (adView.adInfo.adInfoMap.containsKey("100") && !adView.adInfo.adInfoMap.get("100").enabled) {
            PrerollAdTracker.sendAdTracker(adView.adInfo.adInfoMap.get("100").type,
                    adView.context);
            adView.adInfo.adInfoMap.get("100").enabled = true;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending complete examplecorp tracker");
            }
        }

        // The reset happens on every completion, even when both trackers had already been sent.
        adView.resetAdState(accessInfo);

    }
}
