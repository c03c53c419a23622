/*
 * Final step of the feedback chain that FeedbackSaveCallback starts. It takes the
 * next-notification map and schedules its alarm with the context two levels up, reached through
 * parent.parent. It then sends a feedback response.
 */
package com.bratavan.aptvnew.c2dm;

import android.util.Log;

import java.util.HashMap;

import com.ellavik.android.engine.callback.MapCallback;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

final class FeedbackDataCallback implements MapCallback {
	final FeedbackSavedCallback parent;

	FeedbackDataCallback(FeedbackSavedCallback feedbackSavedCallback) {
		parent = feedbackSavedCallback;
	}

	@Override
	public final void onResult(HashMap requests) {
		try {
			long time = 0;
			// A null map skips only the alarm.
			if (requests != null) {
				try {
					time = Long.parseLong((String) requests
							.get("NEXTTRIGGER_TIME"));
				} catch (Exception e) {
					// A missing or unparsable NEXTTRIGGER_TIME is caught here, so the alarm call
					// still runs with time at 0.
					e.printStackTrace();
				}
				EngineUtils
						.scheduleAlarm(
								time,
								(String) requests
										.get("NOTIFICATION_ID"),
								parent.parent.context);
			}
		} catch (NumberFormatException e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("C2DM",
						"Exception sheduleAlarmForNxtNotification:GetValidNextNotification::"
								+ e.getMessage());
			}
			e.printStackTrace();}

		// The feedback response is sent even when the map is null, unlike in BootDataCallback and
		// NotificationDataCallback.
		EngineUtils
				.sendFeedbackResponse(parent.parent.context);
	}
}
