/*
 * Ends the rescheduling chain that AptvNotificationReceiver starts when an alarm fires at the
 * wrong time. It parses NEXTTRIGGER_TIME from the fetched map, sets the next alarm with the
 * receiver's stored context, and sends a feedback response.
 */
package com.bratavan.aptvnew.c2dm;

import java.util.HashMap;

import com.ellavik.android.engine.callback.MapCallback;
import com.ellavik.android.engine.utils.EngineUtils;

final class NotificationDataCallback implements MapCallback {
	final NotificationLoadCallback parent;

	NotificationDataCallback(NotificationLoadCallback boundServiceClient) {
		parent = boundServiceClient;
	}

	@Override
	public final void onResult(HashMap requests) {
		try {
			long time = 0;
			// A null map does nothing. A bad time string leaves time at 0, but the alarm is still
			// set and the feedback is still sent.
			if (requests != null) {
				try {
					time = Long.parseLong((String) requests
							.get("NEXTTRIGGER_TIME"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				EngineUtils.scheduleAlarm(
						time,
						(String) requests.get("NOTIFICATION_ID"),
						parent.receiver.context);
				EngineUtils.sendFeedbackResponse(parent.receiver.context);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
