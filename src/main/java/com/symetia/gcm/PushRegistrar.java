/*
 * Sets up Google Cloud Messaging and starts the requests that tell the app's server about this
 * device's registration id. registerForPush checks the platform level and the services framework
 * package. It then calls GCMRegistrar.a with the sender id when no id is stored, or when the
 * stored server flag is false or expired. sendRequest reads the stored id and hands it to a
 * NotificationRequestThread, which uses this object's context and prefs.
 */
package com.symetia.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.sql.Timestamp;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.ResponseListener;
import com.google.android.gcm.GCMRegistrar;

public final class PushRegistrar {

	Context context = null;
	private boolean sendPending = false;
	SharedPreferences prefs;

	public PushRegistrar(Context context) {
		this.context = context;
		// These preferences are named after the package and opened with mode 0 (private);
		// NotificationRequestThread writes its success flags here.
		prefs = context.getSharedPreferences(context.getPackageName(), 0);
	}

	public final void registerForPush() {

		if(AppConfig.getInstance().debugEnabled)
			Log.d("C2DM", "registerForPush");
		// Without a context or a configured sender id the call does nothing.
		if (this.context != null && AppConfig.getInstance().gcmSenderId!= null) {
			try {
				Context context = this.context;
				//Check for Android version. No use to C2DM in Android 2.1 or lower devices
				int currentapiVersion  = android.os. Build.VERSION.SDK_INT;

				// FROYO is API level 8. Older devices throw here, and the outer catch only logs
				// the throw.
				if(currentapiVersion < android.os.Build.VERSION_CODES.FROYO) {
					throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + currentapiVersion + ")");
				}

				final PackageManager packageManager = context.getPackageManager();
				// See if the Google Services Framework is installed
				try {
					packageManager.getPackageInfo("com.google.android.gsf", 0);
				} catch (PackageManager.NameNotFoundException e) {
					throw new UnsupportedOperationException("Device does not have package "
							+ "com.google.android.gsf");
				}

				// Get GCM registration id

				GCMRegistrar.a(context);
				final String regId = GCMRegistrar.getRegistrationId(context);
				if(AppConfig.getInstance().debugEnabled)
					Log.d("C2DM", "AptvC2DM.getRegistrationId() regid=" + regId);

				// Check if regid already presents
				if(regId.equals("")) {
					// Register with GCM
					if(AppConfig.getInstance().debugEnabled)
						Log.d("C2DM", "AptvC2DM.getRegistrationId() pushnotificationId is not registered perviously, now registering");

					//This will take some time and callback async is produced if Service is Sucessful
					GCMRegistrar.a(context, AppConfig.getInstance().gcmSenderId);
				} else {
					// Alredy registered with GCM
					//Device is already registered on GCM End Points
					boolean registered = false;
					// A separate preferences file holds the server-registration flag and its
					// expiry time in milliseconds.
					final SharedPreferences prefs = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
					final boolean flag = prefs.getBoolean("onServer", false);
					Log.v("GCMRegistrar", "Is registered on server: " + flag);
					if (flag) {
						// checks if the information is not stale
						final long lastRegistration = prefs.getLong("onServerExpirationTime", -1);
						// A missing expiry reads as -1, and the current time is always greater
						// than -1. A true flag with no stored expiry is therefore treated as
						// stale, and registration is repeated.
						if (System.currentTimeMillis() > lastRegistration) {
							// Information is stale
							Log.v("GCMRegistrar", "flag expired on: " + new Timestamp(lastRegistration));
						} else {
							registered = flag;
						}
					} else {
						registered = flag;
					}

					if(!registered) {						
						GCMRegistrar.a(context, AppConfig.getInstance().gcmSenderId);
					}
				}
			} catch(Throwable ex) {
				// Every failure ends here, including both unsupported-device throws: the message
				// is logged in debug mode, the stack trace is always printed, and no caller is
				// notified.
				if(AppConfig.getInstance().debugEnabled)
					Log.e("C2DM", "Exception in getRegistrationId " + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}


	/**
	 * The responce flag becomes the thread's manual flag, which chooses the preference key that
	 * records a successful registration. A null id, or one of a single character, skips the
	 * request and posts a failure to myInterface on the main thread instead.
	 */
	public final void sendRequest(int requestType,boolean responce,ResponseListener myInterface) {
		if(AppConfig.getInstance().debugEnabled)
			Log.d("C2DM","sendNotificationRequest" );

		String registrationId = GCMRegistrar.getRegistrationId(context);

		if(AppConfig.getInstance().debugEnabled)
			Log.d("C2DM","sendNotificationRequest" +registrationId);
		if(registrationId != null  && registrationId.length() > 1)
			new NotificationRequestThread(this,requestType,myInterface,registrationId,responce).start();
		else {
			new Handler(Looper.getMainLooper()).post( new GoogleRegisterFailureNotifier(this, myInterface));
		}


	}


}
