/*
 * Handles an alarm broadcast for one stored notification, whose id arrives as the scheme-specific
 * part of the intent's data. It loads the entry and compares its nextTriggerTime with the clock.
 * If the two are more than a minute apart, in either direction, it asks DataManager to reschedule;
 * ReschedulingCallback and then NextTriggerCallback arm the next alarm, reaching the context
 * through this receiver. Otherwise it vibrates, saves the entry back with its dates re-read from a
 * Calendar, and starts the popup activity with the entry's fields as extras.
 */
package com.ellavik.android.engine.c2dm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AptvNotifiReceiver extends BroadcastReceiver {

	NotificationEntry notification = null;

	NotificationManager notificationManager;

	/**
	 * Kept so that the callbacks created here can still reach the context as receiver.context
	 * after onReceive has returned.
	 */
	Context context = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		String notificationIdStr = null;

		// Data lookup
		try {
			// For a data Uri such as scheme:42 this yields 42; with no id, the method does nothing
			// more.
			notificationIdStr = intent.getData().getSchemeSpecificPart();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}

		if (null != notificationIdStr) {
			if (AppConfig.getInstance().debugEnabled)
				Log.d("C2DM","AptvNotificationReceiver Timer expired for the notification=" + notificationIdStr);
			// Get Notification Data from DB with Notification Id
			try {
				NotificationEntry scheduledNotification = EngineUtils.findNotification(this.context,notificationIdStr);
				long notifyTime = scheduledNotification.nextTriggerTime;		

				long curTime = System.currentTimeMillis();
				// The sign is dropped below, so an alarm firing early is handled the same way as
				// one firing late.
				long timeDiff = curTime - notifyTime;
				if(timeDiff < 0 )
				{
					timeDiff *= -1;
				}
				//if the time difference between current time and scheduled time is greater than 60 seconds then schedule next event do not show any notification
				if((timeDiff - 60000) > 0)
				{
					// Example: an alarm firing 90000 ms late gives 90000 - 60000 > 0 and lands
					// here with no popup, while a gap of exactly 60000 ms takes the popup branch.
					if (AppConfig.getInstance().debugEnabled)
						Log.d("C2DM","AptvNotificationReceiver Got a time difference scheduling for next event");
					DataManager dataManager = new DataManager(context);	
					// When scheduling finishes, ReschedulingCallback fetches the next trigger from
					// this same DataManager.
					dataManager.scheduleNotificationAsync(null,context, true, new ReschedulingCallback(this,dataManager));				
				}
				else
				{
					// The alarm is due: vibrate and show the popup
					notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					Vibrator vibrator = (Vibrator) context	.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(2000L);
					
					//Check whether the stored date matches the scheduled time and save the record back
					notification = EngineUtils.findNotification(this.context,notificationIdStr);
					if(null!=notification){
						try{
							// A startDay of 0 means there is no start date to check. Months are
							// stored from 1 but Calendar counts from 0, so a startMonth of 3
							// becomes Calendar.MARCH (2) here and gets +1 again below.
							if(notification.startDay != 0){
								Calendar alarm_time_temp = Calendar.getInstance();
								alarm_time_temp.set(notification.startYear, notification.startMonth - 1,
										notification.startDay,notification.alarmHour,notification.alarmMinute);
								// The date fields are rewritten only when this start moment equals
								// the stored trigger time. They are copied from the Calendar, so
								// they take its normalized form: day 32 of January reads back as 1
								// February.
								if(alarm_time_temp.getTimeInMillis() == notification.nextTriggerTime ){
									Calendar previous_day = Calendar.getInstance();
									previous_day.set(notification.startYear, notification.startMonth - 1,
											notification.startDay);
									previous_day.add(Calendar.DATE, -1);
									notification.startDay = alarm_time_temp.get(Calendar.DATE);
									notification.startMonth = alarm_time_temp.get(Calendar.MONTH)+1;							 
									notification.startYear = alarm_time_temp.get(Calendar.YEAR);
								}
							}
							// The end date is handled like the start date, and an endDay of 0
							// skips it.
							if(notification.endDay != 0){
								Calendar alarm_time_temp = Calendar.getInstance();
								alarm_time_temp.set(notification.endYear, notification.endMonth - 1,
										notification.endDay,notification.alarmHour,notification.alarmMinute);
								if(alarm_time_temp.getTimeInMillis() == notification.nextTriggerTime  ){
									Calendar previous_day = Calendar.getInstance();
									previous_day.set(notification.endYear, notification.endMonth - 1,
											notification.endDay);
									previous_day.add(Calendar.DATE, -1);
									notification.endDay = alarm_time_temp.get(Calendar.DATE);
									notification.endMonth = alarm_time_temp.get(Calendar.MONTH)+1;									
									notification.endYear = alarm_time_temp.get(Calendar.YEAR);									
								}								
							}
							// The entry is saved back asynchronously, and the completion callback
							// does nothing. A failure in this block is only printed, and the popup
							// still starts.
							List<NotificationEntry> dataList = new ArrayList<NotificationEntry>();			
							dataList.add(notification);
							DataManager dataManager = new DataManager(context);
							dataManager.saveEntriesAsync(dataList, new NoOpCallback(this));
						}catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					try {
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
						// receiver's context rather than from an activity.
						Intent popupActivity = new Intent("com.dialog.c2dm.AptvC2DMPopup.ACTIVITY");
						popupActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
						Bundle mBundle = new Bundle();
						mBundle.putString("NOTIFICATION_ID", notificationIdStr);
						mBundle.putString("IMG_LINK", notification.imageLink);
						mBundle.putString("AUDIO_LINK", notification.audioLink);
						mBundle.putString("UNI_DESC", notification.newDescription);
						mBundle.putString("UNI_SEC_DESC", notification.shortMessage);
						mBundle.putInt("DISP_TYPE", notification.notificationType);
						mBundle.putInt("LANGUAGE", notification.language);
						mBundle.putString("PITEM_ID", notification.programKey);
						mBundle.putString("PDATA_ID", notification.purchaseDataId);
						mBundle.putBoolean("PACKAGETYPE", EngineUtils.isAppRunning(context));
						popupActivity.putExtras(mBundle);
						context.startActivity(popupActivity);						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (Exception ex) {
				// Any exception from the lookup or from either branch ends up here. It is logged
				// only in debug mode, but the stack trace is printed either way.
				if (AppConfig.getInstance().debugEnabled)
					Log.d("C2DM","Exception in AptvNotificationReceiver "+ ex.getMessage());
				ex.printStackTrace();
			}
		}
	}
}
