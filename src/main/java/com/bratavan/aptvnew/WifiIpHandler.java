/*
 * On message 2, and only when EngineUtils.networkMode reports 2, points AppConfig.epgUrl at port
 * 8080 of a host read from the app's meta-data; in every case that message then calls
 * scheduleEpgFetch. Other message codes are ignored.
 */
package com.bratavan.aptvnew;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

final class WifiIpHandler extends Handler {
	final MainActivity activity;

	WifiIpHandler(MainActivity mainActivity, Looper looper) {
		super(looper);
		activity = mainActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		ApplicationInfo applicationInfo = null;
		switch (message.what) {
			case 2:
				if (EngineUtils.networkMode(activity) == 2) {
					try {
						// Flag 128 is PackageManager.GET_META_DATA, needed so
						// applicationInfo.metaData is filled.
						applicationInfo = activity.getPackageManager().getApplicationInfo(activity.appContext.getPackageName(), 128);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// The EPG host comes from the "wifiip" manifest meta-data
					AppConfig.getInstance().epgUrl = "http://" + applicationInfo.metaData.getString("wifiip") + ":8080/recording/epg/whatsOnIndia.action";
				}
				activity.scheduleEpgFetch();
				break;
			default:
				break;
		}
	}
}
