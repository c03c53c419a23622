/*
 * Performs the app shutdown when the exit dialog is confirmed: it restores Wi-Fi if the session
 * says it was on, saves a snapshot of the main background layout, unregisters the connectivity
 * receiver, saves settings and screen properties, dismisses the dialog, finishes the activity and
 * kills the process. The Wi-Fi step, the snapshot step and the finish call each have their own try
 * block, so a failure there does not stop the later steps.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.data.Applicationbg;
import com.symetia.utils.Common;
import com.symetia.view.FullscreenDialog;

final class ExitClickListener implements View.OnClickListener {
	final MainActivity      activity;
	final Context             context;
	final FullscreenDialog dialog;

	ExitClickListener(MainActivity mainActivity, Context context, FullscreenDialog fullscreenDialog) {
		activity = mainActivity;
		this.context = context;
		dialog = fullscreenDialog;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Acts only when the sessionData value isWifiEnabled is present and true; a network
			// type other than 2 then switches Wi-Fi on.
			if (AppConfig.getInstance().sessionData.get("isWifiEnabled") != null && ((Boolean) AppConfig.getInstance().sessionData.get("isWifiEnabled")).booleanValue()) {
				if (Common.getNetworkType(context) != 2) {
					((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			try {
				RelativeLayout linearLayout = activity.findViewById(R.id.applicationmainbg);
				Bitmap drawingCache;
				// The drawing cache must be enabled before getDrawingCache can return a bitmap; a
				// null bitmap means no background is saved.
				linearLayout.setDrawingCacheEnabled(true);
				drawingCache = linearLayout.getDrawingCache();
				if (drawingCache != null) {
					Applicationbg applicationbg = new Applicationbg();
					applicationbg.setBitmap(drawingCache);
					Common.saveApplication(applicationbg);
				}
				// Shares the try with the snapshot, so an exception there also skips unregistering
				// the receiver.
				activity.unregisterReceiver(activity.connectivityReceiver);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			Common.saveSettings();
			Common.saveScreenPropertiesToFile();
			dialog.dismiss();
			try {
				((Activity) context).finish();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			EngineUtils.killApp();
		} catch (Exception e4) {
			e4.printStackTrace();
		}
	}
}
