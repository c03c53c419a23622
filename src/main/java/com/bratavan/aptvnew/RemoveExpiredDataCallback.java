/*
 * After expired data is removed, logs the step and starts the splash activity's data loader.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.callback.VoidCallback;

final class RemoveExpiredDataCallback implements VoidCallback
{
	final SplashActivty splashActivity;

	RemoveExpiredDataCallback(SplashActivty sd)
	{
		splashActivity = sd;
	}

	@Override
	public final void onComplete()
	{
		Log.e("Perf", "removeExpiredData");
		SplashActivty.startDataLoader(splashActivity);
	}
}
