/*
 * Last step of the boot chain. It receives the next-notification map from
 * DataManager.fetchDataAsync, sets an alarm with the context held by BootLoadCallback, and sends a
 * feedback response.
 */
package com.bratavan.aptvnew.c2dm;

import java.util.HashMap;

import com.ellavik.android.engine.callback.MapCallback;
import com.ellavik.android.engine.utils.EngineUtils;

final class BootDataCallback implements MapCallback {
	final BootLoadCallback bootCallback;

	BootDataCallback(BootLoadCallback callback) {
		bootCallback = callback;
	}

	@Override
	public final void onResult(HashMap requests) {
		try {
			long time = 0;
			// A null map skips both the alarm and the feedback response.
			if (requests != null) {
				try {
					// A missing or non-numeric NEXTTRIGGER_TIME leaves time at 0, and the alarm is
					// still scheduled with 0.
					time = Long.parseLong((String) requests
							.get("NEXTTRIGGER_TIME"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				EngineUtils.scheduleAlarm(time, (String) requests
						.get("NOTIFICATION_ID"),
						bootCallback.context);
				EngineUtils.sendFeedbackResponse(bootCallback.context);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}
}
