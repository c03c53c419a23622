/*
 * Handles the ad close button. It sends the "click" tracker from each of the ad's two tracker
 * maps, each only when present and not yet sent, then resets the ad state with the stored access
 * info.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AccessInfoData;
import com.symetia.data.PrerollAdTracker;

final class CloseClickListener implements View.OnClickListener {
    final ContentView adView;
    final AccessInfoData accessInfo;

    CloseClickListener(ContentView contentView, AccessInfoData data) {
        adView = contentView;
        accessInfo = data;
    }

    @Override
    public final void onClick(View view) {
        // The enabled flag marks a tracker as already sent, so repeated close clicks do not report
        // it twice.
        if (adView.adInfo.trackingParams.containsKey("click") && !adView.adInfo.trackingParams.get("click").enabled) {
            PrerollAdTracker.sendAdTracker(adView.adInfo.trackingParams.get("click").type,
                    adView.context);
            adView.adInfo.trackingParams.get("click").enabled = true;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending close tracker");
            }
        }
        if (adView.adInfo.adInfoMap.containsKey("click") && !adView.adInfo.adInfoMap.get("click").enabled) {
            PrerollAdTracker.sendAdTracker(adView.adInfo.adInfoMap.get("click").type,
                    adView.context);
            adView.adInfo.adInfoMap.get("click").enabled = true;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending close examplecorp tracker");
            }
        }
        // The reset runs whether or not any tracker was sent.
        adView.resetAdState(accessInfo);
    }
}
