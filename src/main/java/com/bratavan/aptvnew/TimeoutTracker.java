/*
 * Handles the end of ad preparation time. It sends the "timeout" tracker from adInfoMap once, if
 * present, then resets the owner's ad state with the access info held by the AccessInfoTimerTask.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.PrerollAdTracker;

final class TimeoutTracker implements Runnable {
    final AccessInfoTimerTask adHost;

    TimeoutTracker(AccessInfoTimerTask task) {
        adHost = task;
    }

    @Override
    public final void run() {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "ad prepation time expired");
        }
        // Unlike the close and completion listeners, this one checks only adInfoMap for its key.
        if (adHost.owner.adInfo.adInfoMap.containsKey("timeout") && !adHost.owner.adInfo.adInfoMap.get("timeout").enabled) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending examplecorp tracker of: "
                        + "timeout");
            }
            PrerollAdTracker.sendAdTracker(adHost.owner.adInfo.adInfoMap.get("timeout").type,
                    adHost.owner.context);
            adHost.owner.adInfo.adInfoMap.get("timeout").enabled = true;
        }
        // The reset runs even when the tracker was missing or already sent.
        adHost.owner.resetAdState(adHost.accessInfo);
    }
}
