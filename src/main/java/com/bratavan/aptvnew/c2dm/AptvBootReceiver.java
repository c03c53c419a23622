/*
 * Reacts to the broadcasts it is registered for by asking DataManager to run a scheduling pass in
 * the background. BootLoadCallback then fetches the next due notification, and BootDataCallback
 * sets its alarm.
 */
package com.bratavan.aptvnew.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.core.config.AppConfig;

public class AptvBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM", "AptvBootReceiver Entered Rebooted or Date changed");
			}
			DataManager mHelper = new DataManager(context);
			// The same DataManager and context are passed along so that the callbacks further down
			// the chain can reuse them after scheduling finishes.
			mHelper.scheduleNotificationAsync(null, context,true, new BootLoadCallback(this, mHelper, context));

		} catch (Exception he) {
			he.printStackTrace();
		}
	}
}
