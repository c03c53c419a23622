package com.bratavan.aptvnew;

import android.content.SharedPreferences;
import android.util.Log;

import com.ellavik.android.engine.callbacks.RegistrationCallback;
import com.ellavik.android.engine.core.config.AppConfig;

/**
 * Handles the server reply to a notification register or deregister request from the settings
 * screen.
 */
final class NotificationRegistrationCallback implements RegistrationCallback
{
	final RequestTypeClickListener requestTypeListener;

	NotificationRegistrationCallback(RequestTypeClickListener view)
	{
		requestTypeListener = view;
	}

	@Override
	public final void onResult(String result, int statusCode)
	{
		// The loading indicator is hidden first, whatever the outcome.
		requestTypeListener.settingsScreen.hideLoading();

		SharedPreferences shrdPref = requestTypeListener.settingsScreen.context.getSharedPreferences(requestTypeListener.settingsScreen.context.getPackageName(), 0);
		if(AppConfig.getInstance().debugEnabled)
			Log.e("SettingsView", "responseString= " + result);
		// A status code of -1 leaves the toggle unchanged; the raw result is still stored below.
		if(statusCode != -1)
		{
			// Matching is exact apart from case, so the toggle moves only for these two strings as
			// spelled here.
			if(result.equalsIgnoreCase("Registraion is Successful"))
				requestTypeListener.notificationToggle.setChecked(true);
			else if(result.equalsIgnoreCase("DeRegistraion is Successful"))
				requestTypeListener.notificationToggle.setChecked(false);
		}

		//store in shared Pref
		SharedPreferences.Editor editor = shrdPref.edit();
		// Whatever text came back, success or not, becomes the saved notification selection.
		editor.putString(requestTypeListener.settingsScreen.context.getString(R.string.SettingScreenNotificationSelection), result);
		editor.commit();
	}
}
