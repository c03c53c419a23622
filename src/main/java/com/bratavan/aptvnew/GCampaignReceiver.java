/*
 * Handles a broadcast that carries a referrer extra. It builds a query URL from string resources,
 * the SIM subscriber ID, a device ID, the SIM operator's MCC and MNC, the raw referrer and the
 * device model. It then sends that URL asynchronously through HttpEngine. Failures while sending
 * are swallowed after logging and never rethrown.
 */
package com.bratavan.aptvnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpEngine;

import java.net.URLDecoder;

public class GCampaignReceiver extends BroadcastReceiver { 

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if(AppConfig.getInstance().debugEnabled){
			Log.v("GAV", "Recieved broadcast receiver");
		}

		String referrer = intent.getStringExtra("referrer");		

		String url = "http://"+context.getString(R.string.CampaignParameterUrl)+"/AppCampaign/StoreRecord.action?OP="
				+ context.getString(R.string.adoperatornumber) + "&imsi=";

		url = url + telMgr.getSubscriberId();

		// if the phone has no device id, ANDROID_ID is used as
		// unique id for the phone
		String deviceId = telMgr.getDeviceId();
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		url = url + "&imei=" + deviceId;

		if(AppConfig.getInstance().debugEnabled){
			Log.v("ContentView", "IMEI = "+ AppConfig.getInstance().imei);
		}

		String networkOperator = telMgr.getSimOperator();
		// The first three digits are the MCC and the rest are the MNC, so "310260" gives mcc 310
		// and mnc 260. A value exactly three characters long gives an empty mnc.
		if (networkOperator != null && networkOperator.length() >= 3) {
			String mcc = networkOperator.substring(0, 3);
			String mnc = networkOperator.substring(3);
			url += "&mcc=" + mcc + "&mnc=" + mnc;
		}

		if (referrer != null && referrer.length() > 0) {
			// The referrer is appended unchanged after '&', so any key=value pairs it holds become
			// query parameters of their own.
			url = url + "&" + referrer;
		}
		String Model = Build.MODEL;

		if (Model != null) {

			// Spaces and hyphens are stripped, so "Nexus S-1" becomes "NexusS1".
			Model = Model.replaceAll(" ", "");
			Model = Model.replaceAll("-", "");
			url += ("&m=" + Model);
		}

		// send request to server
	    
		try {
			HttpEngine httpEngine = new HttpEngine(context);
			// The whole URL is decoded, which turns percent-escapes and '+' signs in the referrer
			// into literal characters. A malformed escape throws an exception, which ends in the
			// catch below.
			url = URLDecoder.decode(url,"UTF-8");
			if(AppConfig.getInstance().debugEnabled){
				Log.v("GAV", "Send camp param"+ url);
			}
			httpEngine.getAsync(url, new ResponseCodeLogger());
			
		} catch (Exception e) {
			if(AppConfig.getInstance().debugEnabled){
				Log.e("GAV", "Error while sending Campaignparameters "+e.getMessage());
			}
			e.printStackTrace();
		}
	}

}
