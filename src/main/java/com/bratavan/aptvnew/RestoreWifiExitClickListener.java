/*
 * Holds the activity and the dialog it is built with and acts once per click. All steps run in a
 * single try block, so a failure at any step skips the steps after it. For example, if dismiss
 * throws, Wi-Fi is not re-enabled and the process keeps running.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.view.View.OnClickListener;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.utils.NetworkSwitcher;
import com.symetia.view.FullscreenDialog;

/**
 * Exit button handler: dismisses the dialog, turns Wi-Fi back on, then finishes the activity and
 * kills the process.
 */
final class RestoreWifiExitClickListener implements OnClickListener
{
	final AptvNew activity;
	final FullscreenDialog exitDialog;

	RestoreWifiExitClickListener(AptvNew selfReference, FullscreenDialog dialog)
	{
		activity = selfReference;
		exitDialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			exitDialog.dismiss();
			// A new NetworkSwitcher is created on each click, with the activity passed in.
			NetworkSwitcher nwController = new NetworkSwitcher(activity);
			// Wi-Fi is re-enabled before the process is killed, so this must stay ahead of
			// killApp.
			nwController.enableWifi(new NoOpResultListener(this));

			activity.finish();
			// Runs after finish(); any failure in these steps is only printed, never shown to the
			// user.
			EngineUtils.killApp();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
