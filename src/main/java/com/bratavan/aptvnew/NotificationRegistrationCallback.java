/*
 * Applies the server's answer to a notification registration request. It refreshes the owner, sets
 * the checkbox from the two recognised success messages, and stores the raw answer in the app's
 * shared preferences.
 */
package com.bratavan.aptvnew;

import android.content.SharedPreferences;
import android.util.Log;

import com.ellavik.android.engine.listener.ResponseListener;
import com.ellavik.android.engine.core.config.AppConfig;

final class NotificationRegistrationCallback implements ResponseListener
{
	final RequestTypeClickListener requestTypeListener;

	NotificationRegistrationCallback(RequestTypeClickListener view)
	{
		requestTypeListener = view;
	}

	@Override
	public final void onResponse(String result, int statusCode)
	{
		requestTypeListener.owner.notifyRefresh();

		SharedPreferences shrdPref = requestTypeListener.owner.context.getSharedPreferences(requestTypeListener.owner.context.getPackageName(), 0);
		if(AppConfig.getInstance().debugEnabled)
			Log.e("SettingsView", "responseString= " + result);
		// A status code of -1 leaves the checkbox untouched, and text that matches neither message
		// also leaves it unchanged.
		if(statusCode != -1)
		{
			if(result.equalsIgnoreCase("Registraion is Successful"))
				requestTypeListener.checkBox.setChecked(true);
			else if(result.equalsIgnoreCase("DeRegistraion is Successful"))
				requestTypeListener.checkBox.setChecked(false);
		}

		//store in shared Pref
		SharedPreferences.Editor editor = shrdPref.edit();
		// The result is saved for every status code, including -1.
		editor.putString(requestTypeListener.owner.context.getString(R.string.SettingScreenNotificationSelection), result);
		editor.commit();
	}
}
