/*
 * Handles a click on the ad's click-info text. When the ad carries a URL in its serviceType field,
 * it marks an ad as playing, sends the "onclick" tracker if one exists, and opens that URL with a
 * view intent from the hosting activity.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.PrerollAdTracker;
import com.symetia.utils.Common;

final class ClickUrlListener implements View.OnClickListener {
    final PreparedListener owner;

    ClickUrlListener(PreparedListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(View view) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "need to open click url in native browser");
        }

        if (owner.adView.adInfo.serviceType != null) {
            // PreparedListener reads this shared flag. While it is set, the next prepare seeks to
            // the saved position and skips the impressions and start trackers.
            Common.adPlaying = true;
            if (owner.adView.adInfo.adInfoMap.containsKey("onclick")) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("vdopia", "sending examplecorp tracker of onclick");
                }
                // This tracker's enabled flag is set but not tested first, so it is sent on every
                // click.
                PrerollAdTracker.sendAdTracker(owner.adView.adInfo.adInfoMap.get("onclick").type,
                        owner.adView.context);
                owner.adView.adInfo.adInfoMap.get("onclick").enabled = true;
            }

            // The URL is parsed from serviceType. The view's context must be an Activity, since it
            // is cast to start the intent.
            Intent openBrowserIntent = new Intent(
                    Intent.ACTION_VIEW);
            openBrowserIntent.setData(Uri
                    .parse(owner.adView.adInfo.serviceType));
            ((Activity) owner.adView.context)
                    .startActivity(openBrowserIntent);
        }
    }
}
