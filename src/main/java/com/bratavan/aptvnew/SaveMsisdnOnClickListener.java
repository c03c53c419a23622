/*
 * Saves the last eight characters of the MSISDN that the code request parsed into the activity's
 * savedOtpMsisdn, under the preference key APTV_OTP_USER_MSISDN, when the success alert's button
 * is pressed.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

/**
 * Saves the last eight digits of the MSISDN after the code was sent
 */
final class SaveMsisdnOnClickListener implements DialogInterface.OnClickListener {

	final CodeRequestTask task;

	SaveMsisdnOnClickListener(CodeRequestTask requestTask) {
		task=requestTask;
	}

	public final void onClick(DialogInterface dialog, int id) {

		if (AppConfig.getInstance().debugEnabled) {
			Log.i("AptvNew", "saving msisdn for the successfull getting OTP code");

		}
		SharedPreferences.Editor edit = task.activity.preferences.edit();
		// substring(length - 8) needs at least eight characters: "0123456789" saves "23456789",
		// while a shorter value throws.
		edit.putString("APTV_OTP_USER_MSISDN",
				task.activity.savedOtpMsisdn
				.substring(task.activity.savedOtpMsisdn.length() - 8));
		if (AppConfig.getInstance().debugEnabled) {
			Log.i("AptvNew", " msisdn is :"
					+ task.activity.savedOtpMsisdn.substring(task.activity.savedOtpMsisdn
							.length() - 8));
		}
		edit.commit();
	}
}
