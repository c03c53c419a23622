/*
 * Links push parsing to alarm scheduling. onNotification stores the entry and asks the DataManager
 * for the next due row; that row comes back to onResult and becomes the alarm.
 */
package com.ellavik.android.engine.utils;

import android.content.Context;

import com.ellavik.android.engine.callback.MapCallback;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.listener.NotificationCallback;

import java.util.HashMap;

/**
 * Saves a notification received by push, then arms the alarm for whichever stored notification is
 * due next (only one alarm is kept, see EngineUtils.scheduleAlarm).
 */
final class XmlCallback implements NotificationCallback, MapCallback {

	private final Context context;
	private final DataManager manager;

	XmlCallback(Context context, DataManager manager) {
		this.context = context;
		this.manager = manager;
	}

	/**
	 * Called on the parsing thread.
	 */
	@Override
	public final void onNotification(NotificationEntry entry) {
		if (entry != null) {
			manager.saveNotification(entry);
			// Runs after the save, so the new entry is among the rows considered for the next
			// trigger.
			manager.fetchDataAsync(this);
		}
	}

	/**
	 * The next notification to trigger, on the main thread; null when none is left.
	 */
	@Override
	public final void onResult(HashMap next) {
		if (next != null) {
			long triggerTime = 0;
			try {
				// A missing or non-numeric NEXTTRIGGER_TIME is caught and leaves triggerTime at 0,
				// and the alarm is still scheduled with that value.
				triggerTime = Long.parseLong((String) next.get("NEXTTRIGGER_TIME"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			EngineUtils.scheduleAlarm(triggerTime, (String) next.get("NOTIFICATION_ID"), context);
		}
	}
}
