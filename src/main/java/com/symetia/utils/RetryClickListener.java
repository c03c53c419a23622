/*
 * Handles Ok on the Wi-Fi prompt: it closes the prompt, starts turning Wi-Fi off with
 * RetryCallback waiting, shows progress and arms a 10-second timer.
 */
package com.symetia.utils;

import android.view.View;

import com.symetia.view.FullscreenDialog;

import java.util.Timer;

final class RetryClickListener implements View.OnClickListener {
	final FullscreenDialog dialog;
	final NetworkDialogManager owner;

	RetryClickListener(NetworkDialogManager owner,FullscreenDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		try {
			dialog.dismiss();
			NetworkSwitcher ns = new NetworkSwitcher(owner.context);
			ns.disableWifi(new RetryCallback(this));
			owner.showProgress();
			try
			{
				owner.timer = new Timer();
				// If no code 2 arrives within 10 s, DelayedDialogTask shows the network error
				// dialog over the progress dialog.
				owner.timer.schedule(new DelayedDialogTask(owner), 10000);
			}catch(Exception e)
			{
				e.printStackTrace();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
