/*
 * Serves as both ends of one feedback round trip. onResult gets stored rows, builds an XML body
 * and sends it through the ContentRequester with itself as the listener. onStatus then deletes the
 * rows whose ids went out, and onResponse only closes the reply. The sentIds list links the two
 * halves and is only ever appended to, so a 200 deletes the ids from every send made on the same
 * instance.
 */
package com.ellavik.android.engine.utils;

import android.content.Context;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.fetch.ContentRequester;
import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sends the notification feedback not yet sent (FEEDBACKTABLE rows) to the feedback server in one
 * XML body, and removes the rows once the server has taken them.
 */
final class FeedbackCallback implements CallbackListener, FeedbackListener {

	private final ContentRequester requester;
	private final Context context;

	/**
	 * Notification ids of the rows in the body sent.
	 */
	private final List sentIds = new ArrayList();

	FeedbackCallback(ContentRequester requester, Context context) {
		this.requester = requester;
		this.context = context;
	}

	/**
	 * The unsent rows (N_ID, FEEDBACKSENT_STATUS, DONT_REMIND_STATUS, IGNORED), or null, on the
	 * main thread. With no row nothing is sent.
	 */
	@Override
	public final void onResult(List rows) {
		if (rows == null || rows.size() == 0) {
			return;
		}
		// Example: <FeedbackRequest><DeviceID>35..</DeviceID><Feedback notificationId="12"
		// response="1" status="1"/></FeedbackRequest>
		// The app has not run since a reboot: the device id is read as AptvNew reads it.
		if (AppConfig.getInstance().imei == null) {
			// The telephony id is tried first. When it is null or empty, the secure ANDROID_ID
			// setting is used instead, and the value is cached in AppConfig for later sends.
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei == null || imei.length() == 0) {
				imei = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
			}
			AppConfig.getInstance().imei = imei;
		}
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<FeedbackRequest>"
				+ "<DeviceID>" + AppConfig.getInstance().imei + "</DeviceID>";
		for (int i = 0; i < rows.size(); i++) {
			HashMap row = (HashMap) rows.get(i);
			// Attribute mapping: response takes DONT_REMIND_STATUS and status takes IGNORED. A
			// missing column is concatenated as the text null.
			body += "<Feedback notificationId=\"" + row.get("N_ID") + "\" response=\""
					+ row.get("DONT_REMIND_STATUS") + "\" status=\"" + row.get("IGNORED") + "\"/>";
			sentIds.add(row.get("N_ID"));
		}
		body += "</FeedbackRequest>";
		// The result of this send comes back through onStatus and then onResponse on this same
		// object.
		requester.sendFeedback(body, this);
	}

	/**
	 * HTTP 200 means the feedback was received, so its rows are removed; on any other status they
	 * stay for the next attempt.
	 */
	@Override
	public final void onStatus(int statusCode) {
		if (statusCode == 200) {
			DataManager manager = new DataManager(context);
			for (int i = 0; i < sentIds.size(); i++) {
				// N_ID values are cast to String, so a row holding another type throws
				// ClassCastException here.
				manager.deleteRows("FEEDBACKTABLE", "N_ID", (String) sentIds.get(i));
			}
		}
	}

	/**
	 * The reply body carries nothing that is used.
	 */
	@Override
	public final void onResponse(InputStream stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
		}
	}
}
