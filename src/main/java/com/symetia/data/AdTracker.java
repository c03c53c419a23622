/*
 * Stores one ad's image, click, tracker and impression URLs, its type, id and extra parameters,
 * and offers static helpers that fire tracker and impression requests. Each helper starts a new
 * HttpEngine GET per URI and passes a callback that logs the URL on status 200. Any exception
 * raised while starting a request is caught, logged under the "banner" tag when debugging is on,
 * and printed, so callers never see it.
 */
package com.symetia.data;

import android.content.Context;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AdTracker {
	
	public String imageUrl;
	public String clickUrl;
	public String adContent = null;
	public String impressionUrl;
	public List impressionUrls = null;
	public String trackerUrl;
	
	
	public HashMap extraParams = new HashMap();
	
	public String adType;
	public String adId;
	
	/**
	 * A null URI sends nothing, and no retry is made after a failure.
	 */
	public static void sendTracker(String trackerUri, Context context) {
		
		try {
			if (trackerUri != null) {
				new HttpEngine(context).getAsync(trackerUri, new TrackerSentCallback(trackerUri));
			}
		} catch (Exception e) {

			if (AppConfig.getInstance().debugEnabled) {
				Log.e("banner", "Error while send ad tracker " + e.getMessage());
			}
			e.printStackTrace();
		}

	}

	/**
	 * Null or empty lists send nothing. Each element is cast to String, so a non-String element
	 * throws ClassCastException, which the catch below absorbs, and the URIs after it are not
	 * sent.
	 */
	public static void sendImpressions(List imprUris, Context context) {
		try {
			if (imprUris != null && imprUris.size() != 0) {
				Iterator it = imprUris.iterator();
				while (it.hasNext()) {
					String currentUri = (String) it.next();

					new HttpEngine(context).getAsync(currentUri, new ImpressionCallback(currentUri));

				}

			}
		} catch (Exception e) {

			if (AppConfig.getInstance().debugEnabled) {
				Log.e("banner", "Error while send ad impression " + e.getMessage());
			}
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Single-URI form of sendImpressions; it reports through ImpressionLogCallback instead of
	 * ImpressionCallback.
	 */
	public static void sendImpression(String imprUri, Context context) {
		try {
			if (imprUri != null) {
					new HttpEngine(context).getAsync(imprUri, new ImpressionLogCallback(imprUri));

			}
		} catch (Exception e) {

			if (AppConfig.getInstance().debugEnabled) {
				Log.e("banner", "Error while send ad impression " + e.getMessage());
			}
			e.printStackTrace();
		}
		
		
	}

	

}
