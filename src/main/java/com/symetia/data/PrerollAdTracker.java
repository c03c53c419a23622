/*
 * Holds one preroll ad's display fields and tracking maps, and offers two static helpers that ping
 * impression and tracker URLs over GET. Each URL gets its own HttpEngine and a callback holding
 * that URL, and the helpers return without waiting for replies. Exceptions raised while starting
 * the requests are caught, logged when debugging is on and printed, so callers never see them.
 */
package com.symetia.data;

import android.content.Context;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PrerollAdTracker {
    public String url;

    public String adImage;
    public String userName;
    public String adLink;
    public String message;
    public String serviceType;
    public String adTitle;
    public String serviceName;
    public String contentId;

    /**
     * Null until set; sendAdImpressions treats null the same as an empty list.
     */
    public List impressionUrls = null;
    public HashMap<String, AdDetails> trackingParams = new HashMap<String, AdDetails>();
    public HashMap<String, AdDetails> adInfoMap = new HashMap<String, AdDetails>();

    /**
     * Fires one asynchronous GET per URL, each with its own engine and callback. A null or empty
     * list sends nothing. Failures are reported only through the callback, not returned here.
     */
    public static void sendAdImpressions(List strings, Context context) {
        try {
            if (strings == null || strings.size() == 0) {
                return;
            }
            for (Iterator impressions = strings.iterator(); impressions.hasNext();) {
                String curImpressionUrl = (String) impressions.next();
                HttpEngine httpEngine = new HttpEngine(context);
                // The URL goes to the engine unchanged, with no encoding or checks.
                String engineUrl = curImpressionUrl;

                PrerollImpressionCallback mediaDownloadCallback = new PrerollImpressionCallback(curImpressionUrl);
                httpEngine.getAsync(engineUrl, mediaDownloadCallback);
            }
        } catch (Exception ex) {
            if(AppConfig.getInstance().debugEnabled)
                Log.e("vdopia", "Error while send ad impression " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public static void sendAdTracker(String trackerUrl, Context context) {
        try {
            // A null URL is ignored. An empty string is still passed to the engine.
            if (trackerUrl == null) {
                return;
            }
            HttpEngine httpEngine = new HttpEngine(context);
            TrackerCallback callback = new TrackerCallback(trackerUrl);
            httpEngine.getAsync(trackerUrl, callback);
        } catch (Exception ex) {
            if(AppConfig.getInstance().debugEnabled)
                Log.e("vdopia", "Error while send ad tracker " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
