/*
 * Sends one consent request over HTTP on an AsyncTask worker thread. The raw response is left in
 * the shared Common.lastMessage, which is also the task's result. The item id and data given to
 * the constructor become query parameters, and the phone number comes from AppConfig.
 */
package com.symetia.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sends the consent request on a background thread and stores the response in Common.lastMessage.
 */
final class ConsentRequestTask extends AsyncTask {
	String data;
	String itemId;

	public ConsentRequestTask(String itemId, String data) {
		this.itemId = itemId;
		this.data = data;
	}

	private String requestConsent() {
		URL requestUrl;
		HttpURLConnection urlConnection;
		// Only spaces are encoded below, so other reserved characters in the item id or data reach
		// the server unchanged; for itemId "7" and data "a b" the query ends in
		// "&pitem=7&pdata=a%20b".
		String o = Common.cgRequestUrl;
		o = o + "?msisdn=" + AppConfig.getInstance().msisdn + "&mode="
				+ "APP_CLIENT" + "&pitem=" + this.itemId
				+ "&pdata=" + this.data;
		// The logged URL still has its spaces, because encoding happens only after this log line.
		if(AppConfig.getInstance().debugEnabled){Log.i("ContentView", "consentRequesturl  :" + o);}
		o = o.replaceAll(" ", "%20");
		try {
			requestUrl = new URL(o);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			requestUrl = null;
		}

		try {
			urlConnection = (HttpURLConnection) requestUrl.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			urlConnection = null;
		}
		urlConnection.setConnectTimeout(60000);
		urlConnection.setRequestProperty("aContentType",
				"application/x-www-form-urlencoded");
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
		urlConnection.setUseCaches(false);
		try {
			Common.lastMessage = Common.readStreamToString(urlConnection
					.getInputStream());
			if(AppConfig.getInstance().debugEnabled){Log.i("ContentView", "consentReruestResponseValue  : " + Common.lastMessage);}
		} catch (IOException e1) {
			e1.printStackTrace();
			// Clearing lastMessage on failure keeps an old response from being mistaken for this
			// one.
			Common.lastMessage = null;
			if(AppConfig.getInstance().debugEnabled){Log.i("ContentView", "consentRequesturl  Exception");}
		}
		return Common.lastMessage;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return requestConsent();
	}
}
