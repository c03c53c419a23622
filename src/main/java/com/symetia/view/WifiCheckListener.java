package com.symetia.view;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.utils.Common;

final class WifiCheckListener implements View.OnClickListener
{
	final BaseActivity ctx;

	WifiCheckListener(BaseActivity ctx)
	{
		this.ctx = ctx;
		// The flag is always true, so every click ends by killing the app.
		checkWifi = true;
	}

	final boolean checkWifi;

	@Override
	public final void onClick(View v)
	{
		try
		{
			if (AppConfig.getInstance().sessionData.get("isWifiEnabled") != null && (Boolean)AppConfig.getInstance().sessionData.get("isWifiEnabled"))
			{
				// 2 is the network type value Common reports for Wi-Fi
				if (Common.getNetworkType(this.ctx.appContext) != 2) 
				{
					WifiManager wifiManager = (WifiManager) this.ctx.appContext.getSystemService(Context.WIFI_SERVICE);
					wifiManager.setWifiEnabled(true);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// This is a separate try block, so a failure while enabling Wi-Fi still lets the shutdown
		// run.
		try
		{
			if (checkWifi)
			{
				this.ctx.releaseHelpers();
				EngineUtils.killApp();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
