/*
 * Ends the missing purchase data flow once the async save finishes, by posting the
 * save-session-data step for the splash activity to the main thread.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

final class SaveCompleteCallback implements VoidCallback
{
	final MissingDataCallback dataCallback;

	SaveCompleteCallback(MissingDataCallback feedCallback2)
	{
		dataCallback = feedCallback2;
	}

	@Override
	public void onComplete()
	{
		if(AppConfig.getInstance().debugEnabled)
			Log.d("SplashActivty", "doFetchMissingPurchaseItem data saved");
		EngineUtils.postToMainThread("alias_saveSessionData", dataCallback.streamCallback.splashActivity);
	}
}
