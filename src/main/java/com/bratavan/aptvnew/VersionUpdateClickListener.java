/*
 * Continues after the version update dialog. The click dismisses the dialog, logs when debugging
 * is enabled, and has the splash activity release its helpers.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.view.FullscreenDialog;

final class VersionUpdateClickListener implements OnClickListener 
{
	final SplashActivty splashActivity;
	final FullscreenDialog dialog;

	VersionUpdateClickListener(SplashActivty parent, FullscreenDialog d)
	{
		splashActivity = parent;
		dialog = d;
	}

	@Override
	public final void onClick(View v) 
	{
		dialog.dismiss();
		if(AppConfig.getInstance().debugEnabled)
			Log.e("Perf","Start version update continue");
		splashActivity.releaseHelpers();
	}
}
