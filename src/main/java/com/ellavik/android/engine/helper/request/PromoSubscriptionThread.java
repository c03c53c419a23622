/*
 * Sends a promo subscription request off the main thread as a GET to promoUrl plus a query string,
 * parses the reply, updates stored purchase or subscription data by result code, and posts the
 * response to the listener on the main thread. A null promo code skips the network and posts
 * PromoEmptyCallback. Otherwise the owner's active flag is checked before the GET, after it and
 * before posting. When a response is posted, it is a non-null PromoResponse whose statusCode is
 * the HTTP status.
 */
package com.ellavik.android.engine.helper.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.PromoListener;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.http.HttpEngine;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class PromoSubscriptionThread extends Thread {
	
	final SubscriptionManager owner;
	
	private final String url;
	private final PromoListener listener;
	private final String promoCode;
	
	PromoSubscriptionThread(SubscriptionManager owner, String promoCode,
			PromoListener listener) {
		this.owner = owner;
		
		this.promoCode = promoCode;
		
		// Null for a promo code, so the query string is built from userId, promoCode and mode.
		url = null;
		this.listener = listener;
		
	}

	/**
	 * Sends the given query string (appended to promoUrl) instead of the promo code query; the
	 * request is made only when promoCode is not null.
	 */
	PromoSubscriptionThread(SubscriptionManager owner, String promoCode, String url,
			PromoListener listener) {
		this.owner = owner;
		
		this.promoCode = promoCode;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// This branch posts its null callback without checking owner.active.
		if (promoCode == null) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("AptvSubscriptionImpl",
						"sendPromoSubscriptionRequest ended promocode is empty");
			}
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new PromoEmptyCallback(this, listener));
		} else {
			InputStream streamReader = null;
			String strUrl = new String();

			// A given url is used as the whole query suffix. Otherwise one is built, so msisdn 123
			// and code ABC give ?userId=123&promoCode=ABC&mode= followed by the mode.
			if (url != null) {
				strUrl = url;
			} else {
				strUrl = "?" + "userId="
						+ AppConfig.getInstance().msisdn + "&promoCode="
						+ promoCode + "&mode="
						+ AppConfig.getInstance().mode;
			}

			// Only spaces are encoded, so code SUMMER 10 is sent as SUMMER%2010, and other
			// reserved characters pass through unchanged.
			strUrl = strUrl.replace(" ", "%20");

			// The request object comes from the owner rather than being built here as in the
			// account and billing threads.
			HttpEngine httpCalls = owner.newRequest();

			if (owner.active) {
				streamReader = httpCalls.get(AppConfig.getInstance()
						.promoUrl + strUrl);

				if (owner.active) {
					AptvParser parser = null;
					PromoResponse enquiryResult = null;

					if (streamReader != null) {

						parser = new AptvParser(owner.context);
						enquiryResult = parser.parseSubscription(streamReader);

						if (enquiryResult != null) {
							// Code 151 removes the PURCHASE_DATA rows whose PURCHASEDATA_ID_NAME
							// equals the returned purchaseDataName.
							if (enquiryResult.resultCode == 151) {
								// delete the data from the purchase data table
								// using the entry passed by the response
								if (AppConfig.getInstance().debugEnabled) {
									Log.d("AptvSubscriptionImpl",
											"sendPromoSubscriptionRequest deleting the purchase data started");
								}
								DataManager dataStore = new DataManager(
										owner.context);
								dataStore.deleteRows("PURCHASE_DATA",
										"PURCHASEDATA_ID_NAME",
										enquiryResult.purchaseDataName);
								if (AppConfig.getInstance().debugEnabled) {
									Log.d("AptvSubscriptionImpl",
											"sendPromoSubscriptionRequest deleting the purchase data ended");
								}
							} else if (enquiryResult.resultCode == 0) {
								/**
								 * Saving the data to the datastore if the
								 * response is success
								 */
								if (enquiryResult.purchaseItemName != null
										&& enquiryResult.purchaseDataName != null) {
									DataManager dataStore = new DataManager(
											owner.context);

									HashMap<String, String> fldMap = new HashMap<String, String>();

									// Row references are the absolute hashCode of each name, so a
									// hash of -42 is stored as 42. Integer.MIN_VALUE stays
									// negative because negating it overflows, and different names
									// can share a reference.
									int paymentRef = enquiryResult.purchaseItemName
											.hashCode();
									fldMap.put(
											"PITEM_REF",
											String.valueOf((paymentRef < 0) ? paymentRef * -1
													: paymentRef));
									fldMap.put("PITEM_REF_NAME",
											enquiryResult.purchaseItemName);

									int purchaseRef = enquiryResult.purchaseDataName
											.hashCode();
									fldMap.put(
											"PDATA_REF",
											String.valueOf((purchaseRef < 0) ? purchaseRef * -1
													: purchaseRef));
									fldMap.put("PDATA_REF_NAME",
											enquiryResult.purchaseDataName);

									// Times are stored in their string form, and IS3GUSER is
									// always 0 for a promo subscription.
									fldMap.put("START_TIME", ""
											+ enquiryResult.startTime);
									fldMap.put("END_TIME", ""
											+ enquiryResult.endTime);
									fldMap.put("IS3GUSER", "0");
									dataStore.saveCustomData(
											"SUBSCRIPTION_DETAILS", fldMap);
								} else {
									// A success response missing either name is reported as result
									// code 9, and nothing is saved.
									enquiryResult.resultCode = 9;
								}
							}
						}
					}

					// As with billing, the listener always gets a non-null response carrying
					// the HTTP status in statusCode.
					if (enquiryResult == null) {
						enquiryResult = new PromoResponse();
					}

					enquiryResult.statusCode = httpCalls.statusCode;

					if (owner.active) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new PromoResultCallback(this, listener, enquiryResult));
					}
				}

			}

		}

	}
}
