/*
 * Decides, after the stored config record is read, whether the splash screen must copy in a new
 * database or go on to the timestamp request. It copies the saved identifiers onto the activity
 * and updates the shared config's database version. It then posts the chosen next step by alias to
 * the main thread.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.callbacks.DetailCallback;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.records.ConfigRecord;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.utils.EngineUtils;

final class DbUpgradeCheckCallback implements DetailCallback
{
	final SplashActivty splashActivity;
	final float currentAppVersion;

	DbUpgradeCheckCallback(SplashActivty parent, float currentVersion)
	{
		splashActivity = parent;
		currentAppVersion = currentVersion;
	}

	@Override
	public final void onResult(DataRecord result)
	{
		// Stays 0 when no record is found, so any positive app version triggers a database copy.
		float currentSavedVersion = 0;
		if(result != null)
		{
			ConfigRecord record = (ConfigRecord)result;
			currentSavedVersion = record.currentDbVersion;
			splashActivity.msisdn = ""+record.msisdn;
			splashActivity.imsi = ""+record.imsi;
			if(AppConfig.getInstance().debugEnabled)
				Log.d("SplashActivty", "doDbUpgradeCheck"+AppConfig.getInstance().currentDbVersion);
			// From here on the shared config holds the saved database version, replacing the value
			// logged just above.
			AppConfig.getInstance().currentDbVersion = record.currentDbVersion;
		}

		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("SplashActivty", "doDbUpgradeCheck currentAppVersion ="+currentAppVersion);
			Log.d("SplashActivty", "doDbUpgradeCheck currentSavedVersion ="+currentSavedVersion);
		}

		// a newer app version ships a newer database
		if(currentAppVersion > currentSavedVersion)
			EngineUtils.postToMainThread("alias_copyNewDb", splashActivity);
		else
			EngineUtils.postToMainThread("alias_doTimeStampRequest", splashActivity);
	}
}
