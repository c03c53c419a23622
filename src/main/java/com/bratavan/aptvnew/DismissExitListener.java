/*
 * Ends the app when a dialog closes: the splash activity is finished and the engine kills the
 * process, and any exception is only printed.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;

import com.ellavik.android.engine.utils.EngineUtils;

final class DismissExitListener implements DialogInterface.OnDismissListener
{
	final SplashActivty splashActivity;

	DismissExitListener(SplashActivty parent)
	{
		splashActivity = parent;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		try
		{
			dialog.dismiss();
			splashActivity.finish();
			EngineUtils.killApp();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
