/*
 * Click handler for the ad's sub-label that opens the ad's click-through address in an external
 * viewer with an ACTION_VIEW intent. It reaches the MovieContentView, its ad configuration and its
 * context through the AdPreparedListener that created it.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AdDetails;
import com.symetia.data.PrerollAdTracker;
import com.symetia.utils.Common;

final class AdClickUrlListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia",
                    "need to open click url in native browser");
        }
        // serviceType holds the address parsed into the intent below; when it is null the click
        // does nothing at all, not even the tracker.
        if (listener.host.adConfig.serviceType != null) {
            // Sets the shared adPlaying flag, so the next onPrepared in AdPreparedListener skips
            // impressions and the "0" trackers and seeks to Common.lastErrorCode rather than
            // starting at the beginning.
            Common.adPlaying = true;
            if (listener.host.adConfig.adInfoMap
                    .containsKey("onclick")) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("vdopia",
                            "sending ellavik tracker of onclick");
                }
                // The onclick tracker is not guarded by its enabled flag, so it goes out on each
                // click; the flag is only set afterwards.
                PrerollAdTracker.sendAdTracker(((AdDetails) listener.host.adConfig.adInfoMap
                        .get("onclick")).type,
                        listener.host.context);
                ((AdDetails) listener.host.adConfig.adInfoMap
                        .get("onclick")).enabled = true;
            }
            // open up URL in native browser
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The context must be an Activity, since it is cast to one to start the viewer.
            i.setData(Uri.parse(listener.host.adConfig.serviceType));

            ((Activity) listener.host.context).startActivity(i);
        }
    }

    AdClickUrlListener(AdPreparedListener preparedListener) {
        listener = preparedListener;
    }

    final AdPreparedListener listener;
}
