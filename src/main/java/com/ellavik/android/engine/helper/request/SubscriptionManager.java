/*
 * Starts each server request on a new worker thread, and all of them share one active flag that
 * decides whether results are delivered. Each public method sets the flag and hands the listener
 * to a thread. The threads build their HTTP engines through newRequest and post results to the
 * main looper. Calling deRegisterCallBacks drops results still in flight, but any later request
 * start turns delivery back on for every thread of this manager, since the flag is shared.
 */
package com.ellavik.android.engine.helper.request;

import android.content.Context;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.listener.BillingListener;
import com.ellavik.android.engine.listener.PromoListener;
import com.ellavik.android.engine.listener.SubscriptionListener;
import com.ellavik.android.engine.listeners.UnsubscriptionListener;

import java.util.HashMap;
import java.util.List;

/**
 * Starts the account, billing and subscription requests, each on its own worker thread; results
 * reach the listeners on the main thread while the manager is active.
 */
public final class SubscriptionManager {

	/**
	 * Context handed to the HttpEngine, parser and DataManager of each request.
	 */
	Context context = null;

	/**
	 * Checked by the request threads; while false their results are dropped. Every request start
	 * sets it to true and deRegisterCallBacks sets it to false.
	 */
	boolean active = false;

	public SubscriptionManager(Context context) {
		this.context = context;
	}

	/**
	 * The HTTP engine for a subscribe, promo or unsubscribe request, with their headers: the
	 * client mode, the operator and, when a tag longer than one character is set, the number.
	 */
	final HttpEngine newRequest() {
		// Each call makes a new engine and header map, so headers set for one request never carry
		// over to another.
		HttpEngine httpCalls = new HttpEngine(context);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("mode", "SAMAPP_CLIENT");
		headers.put("operator", AppConfig.getInstance().operatorName);
		// A tag of one character or less adds no header. For example, tag "x" sends only mode and
		// operator, while tag "msisdn" with number "123" also adds the header msisdn: 123.
		if (AppConfig.getInstance().msisdnTag != null
				&& AppConfig.getInstance().msisdnTag.length() > 1) {
			headers.put(AppConfig.getInstance().msisdnTag,
					AppConfig.getInstance().msisdn);
		}
		httpCalls.setHeaders(headers);
		return httpCalls;
	}

	/**
	 * Account enquiry: the server's account response, with the stored subscription details
	 * replaced on success.
	 */
	public final void sendAccountEnquiryRequest(SubscriptionListener listener) {
		active = true;
		new AccountEnquiryThread(this, listener).start();
	}

	/**
	 * Balance enquiry for the given purchase data ids.
	 */
	public final void balanceEnquiry(List purchaseIds, BillingListener listener) {
		active = true;
		new BillingRequestThread(this, purchaseIds, listener).start();
	}

	/**
	 * Subscription by promo code.
	 */
	public final void applyPromoCode(String promoCode, PromoListener listener) {
		active = true;
		new PromoSubscriptionThread(this, promoCode, listener).start();
	}

	/**
	 * Subscription to a purchase item with one of its purchase data (price options). It goes
	 * through the promo subscription request with the item and data in place of a code, so the
	 * result is handled and saved the same way.
	 */
	public final void subscribe(String purchaseItemId, String purchaseDataId, PromoListener listener) {
		active = true;
		// Example: number 123, item P1, data D2 and mode m give
		// ?userId=123&pitem=P1&pdata=D2&mode=m; the values are joined as given, with no encoding
		// here.
		String query = "?" + "userId=" + AppConfig.getInstance().msisdn
				+ "&pitem=" + purchaseItemId + "&pdata=" + purchaseDataId
				+ "&mode=" + AppConfig.getInstance().mode;
		new PromoSubscriptionThread(this, purchaseDataId, query, listener).start();
	}

	/**
	 * Ends the subscription to a purchase item.
	 */
	public final void unsubscribe(String purchaseItemId, UnsubscriptionListener listener) {
		active = true;
		new UnsubscriptionThread(this, purchaseItemId, listener).start();
	}

	/**
	 * Stops result delivery for the requests in progress.
	 */
	public final void deRegisterCallBacks() {
		// Threads are not interrupted; they read the flag at fixed points and skip whatever steps
		// are left.
		active = false;
	}
}
