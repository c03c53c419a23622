/*
 * Callback for an ad request made through the given HttpEngine for a ContentView. onStatus turns
 * ads off through resetAdState for any code but 200. onResponse parses a 200 body into
 * owner.adInfo and calls prepareAd, falling back to resetAdState if either step throws.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.listener.FeedbackListener;
import com.symetia.data.AccessInfoData;
import com.symetia.utils.Common;

import java.io.InputStream;

/**
 * Any non-200 response code turns advertising off for this access info.
 */
final class LiveAdResponseCallback implements FeedbackListener {

    final ContentView owner;
    final AccessInfoData accessInfo;
    /**
     * The same engine that made the request. Its statusCode, not the onStatus argument, decides
     * whether onResponse parses, and clearPending is called on it afterwards.
     */
    final HttpEngine engine;

    LiveAdResponseCallback(ContentView contentView, AccessInfoData accessInfoData, HttpEngine httpEngine) {
        owner = contentView;
        accessInfo = accessInfoData;
        engine = httpEngine;
    }

    @Override
    public final void onStatus(int code) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "adResponseCode:" + code);
        }
        if (code != 200) {
            owner.resetAdState(accessInfo);
        }
    }

    @Override
    public final void onResponse(InputStream inputStream) {
        // A parse or processing failure also turns advertising off; clearPending runs on either
        // path, but only for a non-null stream of a 200 answer (onStatus handled any other).
        if (inputStream != null && engine.statusCode == 200) {
            try {
                // adInfo is assigned before prepareAd, so prepareAd works on the freshly parsed
                // data.
                owner.adInfo = Common.parseAdResponse(inputStream);
                owner.prepareAd(accessInfo);
            } catch (Exception exception) {
                owner.resetAdState(accessInfo);
                exception.printStackTrace();
            }
            engine.clearPending();
        }
    }
}
