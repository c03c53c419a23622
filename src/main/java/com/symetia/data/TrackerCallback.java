/*
 * Receives the outcome of a tracker request for one URL: the response body is ignored, and a 200
 * status is logged with that URL only when AppConfig has debugging enabled.
 */
package com.symetia.data;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

final class TrackerCallback implements FeedbackListener
{
    final String trackerUrl;

    TrackerCallback(final String trackerUrl)
    {
        this.trackerUrl = trackerUrl;
    }

    @Override
    public final void onResponse(final InputStream inputStream)
    {
    }

    @Override
    public final void onStatus(final int responseCode)
    {
        if(responseCode==200)
            if(AppConfig.getInstance().debugEnabled)
                Log.e("vdopia","Tracker sent for the url "+trackerUrl);
    }

}
