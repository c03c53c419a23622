/*
 * Handles an alarm for a scheduled notification, whose id is the scheme-specific part of the
 * intent data. If the alarm fires more than a minute away from the entry's stored nextTriggerTime,
 * it reschedules through DataManager and NotificationLoadCallback and shows nothing. Otherwise it
 * vibrates and rewrites the entry's start or end date fields when they match the trigger time. It
 * then saves the entry asynchronously and opens AptvC2DMPopup with the notification id and whether
 * the app is running. The context field is set on every onReceive and is read later through the
 * callbacks created here.
 */
package com.bratavan.aptvnew.c2dm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AptvNotificationReceiver extends BroadcastReceiver {

	NotificationManager notificationManager;

	NotificationEntry entry = null;
	/**
	 * Kept on the instance so that NotificationDataCallback, reached through
	 * NotificationLoadCallback, can use the context after onReceive returns.
	 */
	Context context = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Get notification Id
		this.context = context;
		String notificationId = null;
		try {
			// For data such as "x:42", the scheme-specific part "42" becomes the id; it is handled
			// as a string and is not parsed here.
			notificationId = intent.getData().getSchemeSpecificPart();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (notificationId != null) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM", "AptvNotificationReceiver Timer expired for the notification=" + notificationId);
			}
			// Check the time elapsed and decide to reschedule the event
			try {
				NotificationEntry entry = EngineUtils.findNotification(AptvNotificationReceiver.this.context,
						notificationId);

				// This is the absolute gap between now and the stored trigger time. For example, a
				// stored 10:00:00 and a current 10:00:45 give 45000 ms.
				long elapsedTime = System.currentTimeMillis() - entry.nextTriggerTime;
				if (elapsedTime < 0) {
					elapsedTime *= -1;
				}

				// Only a gap over 60000 ms counts as drift. A 45000 ms gap shows the alert, a
				// 90000 ms gap reschedules and shows nothing, and exactly 60000 ms still shows the
				// alert.
				if ((elapsedTime - 60000) > 0) {
					if (AppConfig.getInstance().debugEnabled) {
						Log.d("C2DM", "AptvNotificationReceiver Got a time difference scheduling for next event");
					}
					DataManager mHelper = new DataManager(AptvNotificationReceiver.this.context);
					// Rescheduling goes through NotificationLoadCallback, which fetches the next
					// entry and sets its alarm through NotificationDataCallback.
					mHelper.scheduleNotificationAsync(null, this.context, true, new NotificationLoadCallback(this, mHelper));
				} else {

					notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates for 2000 ms before the popup is opened.
					vibrator.vibrate(2000);

					entry = EngineUtils.findNotification(AptvNotificationReceiver.this.context, notificationId);

					if (entry != null) {
						try {
							// A startDay of 0 skips this block.
							if (entry.startDay != 0) {
								Calendar nxtCal = Calendar.getInstance();
								// Calendar months are zero-based, so the stored one-based month is
								// reduced by one. Seconds and milliseconds keep the values of the
								// current time, and the result must equal nextTriggerTime exactly
								// for the block to run.
								nxtCal.set(entry.startYear, entry.startMonth - 1, entry.startDay, entry.alarmHour, entry.alarmMinute);
								if (nxtCal.getTimeInMillis() == entry.nextTriggerTime) {
									Calendar calendar = Calendar.getInstance();
									calendar.set(entry.startYear, entry.startMonth - 1, entry.startDay);
									calendar.add(Calendar.DAY_OF_MONTH, -1);
									// Writes nxtCal's normalized day, month and year back, turning
									// the month into a one-based value again.
									entry.startDay = nxtCal.get(Calendar.DAY_OF_MONTH);
									entry.startMonth = nxtCal.get(Calendar.MONTH) + 1;
									entry.startYear = nxtCal.get(Calendar.YEAR);
								}
							}
							// Applies the same matching rule as for the start date, this time to
							// the end date fields.
							if (entry.endDay != 0) {
								Calendar nxtCal = Calendar.getInstance();
								nxtCal.set(entry.endYear, entry.endMonth - 1, entry.endDay, entry.alarmHour, entry.alarmMinute);
								if (nxtCal.getTimeInMillis() == entry.nextTriggerTime) {

									Calendar calendar = Calendar.getInstance();
									calendar.set(entry.endYear, entry.endMonth - 1, entry.endDay);
									calendar.add(Calendar.DAY_OF_MONTH, -1);

									entry.endDay = nxtCal.get(Calendar.DAY_OF_MONTH);
									entry.endMonth = nxtCal.get(Calendar.MONTH) + 1;
									entry.endYear = nxtCal.get(Calendar.YEAR);
								}
							}
							List<NotificationEntry> list = new ArrayList<NotificationEntry>();
							list.add(entry);
							// The single-entry list is saved in the background, and
							// NotificationCallback is notified when the save completes.
							new DataManager(AptvNotificationReceiver.this.context).saveEntriesAsync(list,
									new NotificationCallback(this));

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// a receiver's context rather than from an activity.
						Intent i = new Intent(AptvNotificationReceiver.this.context, AptvC2DMPopup.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						Bundle c2dmData = new Bundle();
						c2dmData.putString("NOTIFICATION_ID", notificationId);
						
						// PACKAGETYPE carries the result of EngineUtils.isAppRunning to the popup.
						c2dmData.putBoolean("PACKAGETYPE", EngineUtils.isAppRunning(context));
						
						
						i.putExtras(c2dmData);
						context.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Any failure during lookup, scheduling or vibration ends here, for example a null
				// entry at the drift check, and no popup is shown.
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("C2DM", "Exception in AptvNotificationReceiver " + e.getMessage());
				}
				e.printStackTrace();
			}

		}
	}

}
