/*
 * Main-thread action for the ad preparation timeout: it sends the adInfoMap "timeout" tracker if
 * the entry exists and is not yet marked enabled, marks it, and then reaches
 * MovieContentView.finishAd through the AdTimeoutTask that posted it.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AdDetails;
import com.symetia.data.PrerollAdTracker;

final class AdTimeoutRunnable implements Runnable {
    public void run() {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "ad prepation time expired");
        }

        // Only adInfoMap is checked for this key; trackingParams is not read here.
        if (host.host.adConfig.adInfoMap
                .containsKey("timeout")
                && !((AdDetails) host.host.adConfig.adInfoMap.get(
                "timeout")).enabled) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending ellavik tracker of: timeout");
            }
            // enabled is set after sending, so a second timeout run does not report again.
            PrerollAdTracker.sendAdTracker(((AdDetails) host.host.adConfig.adInfoMap
                    .get("timeout")).type,
                    host.host.context);
            ((AdDetails) host.host.adConfig.adInfoMap
                    .get("timeout")).enabled = true;
        }
        // Always ends the ad and plays the content, even when the tracker was already sent.
        MovieContentView.finishAd(host.host, host.accessInfo);
    }

    AdTimeoutRunnable(AdTimeoutTask task) {
        host = task;
    }

    /**
     * The task supplies both the view and the access info.
     */
    final AdTimeoutTask host;
}
