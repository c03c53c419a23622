/*
 * Saves the server response as the notification selection in the preferences named after the
 * package, under the key held in the SettingScreenNotificationSelection string. It logs the
 * response first when debugEnabled is set, and a failing save is silently ignored.
 */
package com.bratavan.aptvnew;

import android.content.SharedPreferences;
import android.util.Log;

import com.ellavik.android.engine.listener.ResponseListener;
import com.ellavik.android.engine.core.config.AppConfig;

final class NotificationSettingCallback implements ResponseListener {
	final MainActivity activity;

	NotificationSettingCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onResponse(String response, int i) {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("MainActivity", "Response:" + String.valueOf(response));
		}
		try {
			SharedPreferences.Editor edit = activity.getSharedPreferences(activity.getPackageName(), 0).edit();
			edit.putString(activity.getString(R.string.SettingScreenNotificationSelection), response);
			edit.commit();
		} catch (Exception e) {
		}
	}
}
