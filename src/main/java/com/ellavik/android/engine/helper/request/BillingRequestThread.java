/*
 * Runs a balance enquiry for a list of purchase data IDs off the main thread and posts the outcome
 * to the listener on the main thread. A null or empty list skips the network and posts
 * BillingEmptyCallback, which reports null. Otherwise it POSTs an XML AccountRequest to the
 * account URL, parses the reply and posts BillingResultCallback. The owner's active flag is
 * rechecked around each step, and once it is false nothing more is posted.
 */
package com.ellavik.android.engine.helper.request;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.listener.BillingListener;
import com.ellavik.android.engine.data.response.BalanceEnquiryResult;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.http.HttpEngine;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BillingRequestThread extends Thread {
	
	final SubscriptionManager owner;
	
	private final BillingListener listener;
	private final List purchaseIds;
	
	BillingRequestThread(SubscriptionManager owner, List purchaseIds,
			BillingListener listener) {
		this.owner = owner;
		
		this.purchaseIds = purchaseIds;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// A null or empty list makes no request, and even the null callback is posted only while
		// the owner is active.
		if (purchaseIds == null || (purchaseIds != null && purchaseIds.size() == 0)) {
			if (owner.active) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new BillingEmptyCallback(this, listener));
			}
			return;
		}
		String returnXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<AccountRequest requestID=\"10\">" + "<UserID type=\"1\">"
				+ AppConfig.getInstance().msisdn + "</UserID>" + "<DeviceID type=\"1\">"
				+ AppConfig.getInstance().imei + "</DeviceID>"
				+ "<AccountInquiry>132</AccountInquiry>" + "<BillingExt>";

		// Each ID becomes one element, so IDs a and b give two purchaseDataID elements with id a
		// and id b. Every element must be a String, or the cast throws ClassCastException.
		for (int i = 0; i < purchaseIds.size(); i++) {

			returnXml += "<purchaseDataID id=\""
					+ ((String) purchaseIds.get(i)) + "\"/>";
		}

		returnXml += "</BillingExt></AccountRequest>";
		HttpEngine httpCalls = new HttpEngine(owner.context);

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "text/xml");
		// As in the account enquiry, the msisdn header is added only for a tag of two or more
		// characters.
		if (AppConfig.getInstance().msisdnTag != null
				&& AppConfig.getInstance().msisdnTag.length() > 1) {
			headers.put(AppConfig.getInstance().msisdnTag,
					AppConfig.getInstance().msisdn);
		}
		httpCalls.setBody(returnXml);
		httpCalls.setHeaders(headers);
		if (owner.active) {
			InputStream reader = httpCalls.post(AppConfig.getInstance().accountUrl
					+ "?mode=" + AppConfig.getInstance().mode);

			if (owner.active) {
				BalanceEnquiryResult enquiryResult = null;

				if (reader != null) {

					AptvParser parser = new AptvParser(owner.context);
					enquiryResult = parser.parseBalanceEnquiry(reader);

				}
				// The listener always gets a non-null result here, even when there is no stream or
				// the parse returns null, so the HTTP status (statusCode) is always delivered.
				if (enquiryResult == null) {
					enquiryResult = new BalanceEnquiryResult();
				}

				// statusCode is set to the HTTP status even on a parsed result, overwriting any
				// parsed value.
				enquiryResult.statusCode = httpCalls.statusCode;

				if (owner.active) {

					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new BillingResultCallback(this, listener, enquiryResult));
				}
			}
		}
	}
}
