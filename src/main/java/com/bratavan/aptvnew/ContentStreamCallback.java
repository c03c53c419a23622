/*
 * Handles the stream returned for missing purchase items: a non-null stream is parsed by the
 * engine, and a null one falls through to saving session data.
 */
package com.bratavan.aptvnew;

import java.io.InputStream;
import java.util.List;

import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.utils.EngineUtils;

final class ContentStreamCallback implements FeedbackListener
{
	final SplashActivty splashActivity;
	/**
	 * Requested items that MissingDataCallback later matches against the parsed feed.
	 */
	final List items;

	ContentStreamCallback(SplashActivty sd, List items1)
	{
		splashActivity = sd;
		items = items1;

	}

	@Override
	public void onStatus(int code)
	{

	}

	@Override
	public void onResponse(InputStream stream)
	{
		if(stream != null)
		{
			splashActivity.engineHelper.startParsing(stream, new MissingDataCallback(this));
		}
		else
		{
			EngineUtils.postToMainThread("alias_saveSessionData", splashActivity);
		}

	}
}
