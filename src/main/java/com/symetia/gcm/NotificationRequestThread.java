/*
 * Sends one push registration (type 1) or deregistration (type 2) request to the server on its own
 * thread, then reports the outcome to the listener. The form body carries the registration id,
 * device id, device type and request type, plus the MSISDN under its configured tag. The reply is
 * read in full and matched against fixed success texts. Success is recorded in the registrar's
 * preferences, and a notifier for the outcome is posted to the main looper so that the listener
 * runs on the main thread.
 */
package com.symetia.gcm;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.listener.ResponseListener;

final class NotificationRequestThread extends Thread {

	final PushRegistrar registrar;
	final int requestType;
	final ResponseListener listener;
	final String registrationId;
	final boolean manual;

	NotificationRequestThread(PushRegistrar registrar,
			int requestType,
			ResponseListener listener,
			String registrationId,boolean manual) {
		this.registrar = registrar;
		this.requestType = requestType;
		this.listener = listener;
		this.registrationId = registrationId;		
		this.manual = manual;
	}

	@Override 
	public final void run() {

		if(AppConfig.getInstance().debugEnabled)
			Log.d("C2DM","notificationRequest started with requestType=" + requestType );

		// Without a context or a listener nothing is sent and no one is notified; only a debug log
		// records it.
		if(registrar.context != null && listener != null  ) {
			String regId = registrationId;

			if(regId != null || regId.length()>0) {

				HttpEngine engine = new HttpEngine(registrar.context);

				HashMap postParams = new HashMap();
				postParams.put("resgistrationID", regId);
				postParams.put("deviceID", AppConfig.getInstance().imei);

				postParams.put("deviceType", "ANDROID_GCM");
				postParams.put("reqType", "" + requestType);
				
				// The MSISDN is sent only when its tag is longer than one character, and the same
				// pair also goes into the headers below.
				if (AppConfig.getInstance().msisdnTag != null && AppConfig.getInstance().msisdnTag.length() > 1) {
					postParams.put(AppConfig.getInstance().msisdnTag, AppConfig.getInstance().msisdn);
				}
		
				engine.setBodyParams(postParams);

				HashMap headers = new HashMap();
						
				if (AppConfig.getInstance().msisdnTag != null && AppConfig.getInstance().msisdnTag.length() > 1) {
					headers.put(AppConfig.getInstance().msisdnTag, AppConfig.getInstance().msisdn);
				}
				engine.setHeaders(headers);

				InputStream in = null;
				if(AppConfig.getInstance().debugEnabled)
					Log.d("C2DM","notificationRequest initiated http post");
				// 1 = register, 2 = deregister
				if(requestType == 1) {
					in = engine.post(AppConfig.getInstance().notificationRegistrationUrl);
				} else if(requestType == 2) {
					in = engine.post(AppConfig.getInstance().notificationRequestUrl);
				}

				if(AppConfig.getInstance().debugEnabled)
					Log.d("C2DM","notificationRequest ended" );

				// A null stream is reported as no response. This includes the stream left unset by
				// any request type other than 1 or 2.
				if (in != null ) {

					try {
						final BufferedInputStream bis = new BufferedInputStream(in);
						// The reply is copied in reads of up to 64000 bytes into a buffer that
						// starts at 256 bytes and grows until end of stream.
						int bufSize = 64000;
						ByteArrayOutputStream bos
						= new ByteArrayOutputStream(256);
						byte[] buf = new byte[bufSize];
						int read = 0;
						while ((read = bis.read(buf)) != -1) {
							bos.write(buf, 0, read);
						}
						byte[] rawBytes = bos.toByteArray();
						// The bytes are decoded with the platform default charset, and the whole
						// text must equal a success reply apart from case, so a trailing newline
						// or surrounding space counts as failure.
						String json = new String(rawBytes);
						if(requestType == 1) {
							if (json.equalsIgnoreCase("REGISTRATION IS SUCCESSFULL") || json.equalsIgnoreCase("USER ALREADY REGISTERED")|| json.equalsIgnoreCase("REGISTRATION IS SUCCESSFUL")) {
								if(registrar.prefs!=null) {
									SharedPreferences.Editor edit =  registrar.prefs.edit();
									
									// The manual flag picks which preference key records the
									// success: automated registrations set one key and manual ones
									// set the other.
									if(!manual)
										edit.putBoolean("AutomatedRegSuccessfull", true);
									else
										edit.putBoolean("ManualRegSuccessfull", true);
										
									edit.commit();
								}
								// Each outcome posts one notifier to the main looper and then
								// returns, which ends the thread.
								new Handler(Looper.getMainLooper()).post( new RegistrationSuccessNotifier(NotificationRequestThread.this));
								return;
							} else {
								new Handler(Looper.getMainLooper()).post( new RegistrationFailureNotifier(NotificationRequestThread.this));
								return;
							}
						} else if(requestType == 2) {
							if (json.equalsIgnoreCase("UNREGISTRATION SUCCESSFUL") ||  json.equalsIgnoreCase("USER ALREADY DERIGISTERED")) {
								// A successful deregistration is stored under its own key in the
								// same preferences file.
								SharedPreferences.Editor edit =  registrar.prefs.edit();
								edit.putBoolean("DeRegSuccessfull", true);
								edit.commit();
								new Handler(Looper.getMainLooper()).post( new DeregistrationSuccessNotifier(NotificationRequestThread.this));
								return;
							} else {
								new Handler(Looper.getMainLooper()).post( new DeregistrationFailureNotifier(NotificationRequestThread.this));
								return;
							}
						} else {
							new Handler(Looper.getMainLooper()).post( new InvalidRequestNotifier(NotificationRequestThread.this));
							return;
						}


					} catch(IOException ex) {
						// A read error is reported through the exception notifier, not as no
						// response.
						ex.printStackTrace();
						new Handler(Looper.getMainLooper()).post( new ExceptionNotifier(NotificationRequestThread.this));
						return;
					}
				} else {
					new Handler(Looper.getMainLooper()).post(  new NoResponseNotifier(NotificationRequestThread.this));
					return;
				}

			}

		} else {
			if(AppConfig.getInstance().debugEnabled)
				Log.d("C2DM","notificationRequest ended context or listener are not valid");
		}

	}
}
