/*
 * A worker thread that builds the unsubscription URL, runs a blocking GET through the manager's
 * engine and parses the reply. On success it deletes the item's stored subscription row before
 * posting a result. The manager's active flag is read before the request, after it returns and
 * again before posting, so turning it off at any point skips the remaining steps.
 */
package com.ellavik.android.engine.helper.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.core.response.UnsubscriptionResult;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.listeners.UnsubscriptionListener;

import java.io.InputStream;

/**
 * Sends an unsubscription for one purchase item over GET, removes its stored subscription details
 * when the server confirms, then reports to the listener on the main thread.
 */
final class UnsubscriptionThread extends Thread {

	final SubscriptionManager owner;

	private final String purchaseItemId;
	private final UnsubscriptionListener listener;

	UnsubscriptionThread(SubscriptionManager owner, String purchaseItemId,
			UnsubscriptionListener listener) {
		this.owner = owner;

		this.purchaseItemId = purchaseItemId;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// As with a null promo code, a null item sends nothing and is reported as null.
		if (purchaseItemId == null) {
			// This early path posts its result without checking the active flag.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new UnsubscriptionCallback(this, listener, null));
			return;
		}
		String strUrl = AppConfig.getInstance().unsubscribeUrl + "?" + "userId="
				+ AppConfig.getInstance().msisdn + "&pitem=" + purchaseItemId
				+ "&mode=" + AppConfig.getInstance().mode;
		// Only spaces are escaped: item "Gold Pack" becomes pitem=Gold%20Pack, while other
		// reserved characters pass through as they are.
		strUrl = strUrl.replace(" ", "%20");

		HttpEngine httpCalls = owner.newRequest();

		if (owner.active) {
			// Blocks this worker until the server answers. A null stream still leads to a result
			// that carries the status code.
			InputStream streamReader = httpCalls.get(strUrl);

			if (owner.active) {
				UnsubscriptionResult result = null;
				if (streamReader != null) {
					result = AptvParser.parseUnsubscription(streamReader);
					// Code 0 ends the subscription, so its row goes from the subscription details.
					if (result != null && result.resultCode == 0) {
						if (AppConfig.getInstance().debugEnabled) {
							Log.d("AptvSubscriptionImpl",
									"sendUnsubscriptionRequest deleting the subscription details of " + purchaseItemId);
						}
						DataManager dataStore = new DataManager(owner.context);
						// This runs on the worker before the last active check, so the row may be
						// gone even when the listener is never called.
						dataStore.deleteRows("SUBSCRIPTION_DETAILS",
								"PITEM_REF_NAME", purchaseItemId);
					}
				}

				// The listener always gets a non-null result carrying the HTTP status.
				if (result == null) {
					result = new UnsubscriptionResult();
				}
				result.statusCode = httpCalls.statusCode;

				if (owner.active) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new UnsubscriptionCallback(this, listener, result));
				}
			}
		}
	}
}
