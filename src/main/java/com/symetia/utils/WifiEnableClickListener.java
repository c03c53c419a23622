/*
 * Handles a click that may turn Wi-Fi back on, then saves settings and closes the app.
 */
package com.symetia.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.view.FullscreenDialog;

final class WifiEnableClickListener implements View.OnClickListener {
	final FullscreenDialog dialog;
	final Context context;

	WifiEnableClickListener(Context context, FullscreenDialog dialog) {
		this.context = context;
		this.dialog = dialog;

	}

	@Override
	public final void onClick(View view) {
		try {
			try {
				// The null check keeps an absent isWifiEnabled entry from failing on unboxing;
				// Wi-Fi is turned on only when the entry is true and getNetworkType does not
				// return 2.
				if ((null != (Boolean) AppConfig.getInstance().sessionData
						.get("isWifiEnabled"))
						&& (Boolean) AppConfig.getInstance().sessionData
								.get("isWifiEnabled")) {
					if(Common.getNetworkType(context)!=2)
					{
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					wifiManager.setWifiEnabled(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Separate try blocks let the exit run even if re-enabling Wi-Fi fails, and let
			// killApp run even if the context is not an Activity.
			try {
				Common.saveSettings();
				Common.saveScreenPropertiesToFile();
				dialog.dismiss();
				try {
					((Activity)context).finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				EngineUtils.killApp();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
