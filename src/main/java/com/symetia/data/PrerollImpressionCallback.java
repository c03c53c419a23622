/*
 * FeedbackListener for a single impression ping. It keeps the URL only for its log line and does
 * nothing with the reply body.
 */
package com.symetia.data;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

/**
 * Callback for a single impression GET. It mirrors the tracker callback but logs at debug level.
 */
final class PrerollImpressionCallback implements FeedbackListener
{
    final String impressionUrl;

    PrerollImpressionCallback(final String impressionUrl)
    {
        this.impressionUrl = impressionUrl;
    }

    /**
     * The body stream is neither read nor used; only the status matters to this callback.
     */
    @Override
    public final void onResponse(final InputStream inputStream)
    {
    }

    @Override
    public final void onStatus(final int responseCode)
    {
        // Only an exact 200 logs. Other codes are not retried or reported.
        if(responseCode==200)
            if(AppConfig.getInstance().debugEnabled)
                Log.d("vdopia", "Ad impressions sent for the url " + impressionUrl);
    }

}
