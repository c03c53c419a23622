/*
 * Routes an incoming push broadcast in one of two ways. When it carries a "message" extra, the
 * payload goes straight to EngineUtils.processXmlResponse. Otherwise the same intent is redirected
 * to the AptvC2DMReceiver service, but only if a GCM sender id is configured. Each step sits in
 * its own try block, so a failure is printed and does not escape onReceive.
 */
package com.bratavan.aptvnew.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

public class AptvC2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM", "C2DMBroadcastReceiver.onReceive()");
			}
			String str = null;
			try {
				str = intent.getStringExtra("message");
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("C2DM", "C2DMBroadcastReceiver.onReceive() str = " + str);
				}
			} catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled) {
					Log.e("C2DM", "Exception while checking the request is of message");
				}
				e.printStackTrace();
			}

			// A null str covers both a missing extra and a failure while reading it.
			if (str == null) {
				try {
					Log.e("C2DM", "AptvC2DMBroadcastReceiver.onReceive launching gcm service" + AppConfig.getInstance().gcmSenderId);
					if (AppConfig.getInstance().gcmSenderId != null) {
						// Retargeting the original intent keeps its action and extras, so the
						// service receives the same payload the broadcast carried.
						intent.setClassName(context, "com.bratavan.aptvnew.c2dm.AptvC2DMReceiver");
						context.startService(intent);
						// The result is set to RESULT_OK, with no data or extras, only after the
						// service has been started.
						AptvC2DMBroadcastReceiver.this.setResult(Activity.RESULT_OK, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				EngineUtils.processXmlResponse(context, str);
			}
		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("C2DM", "AptvC2DMBroadcastReceiver.onReceive " + e.getMessage());
			}
			e.printStackTrace();
		}
	}
}
