// Stand-in for the GCM client library's GCMRegistrar (obfuscated build: a(Context) = checkDevice,
// a(Context, String...) = register). Registering asks the stand-in server's GCM path for an id over
// HTTP and hands the answer to the app as the REGISTRATION broadcast GCM sends; the app's
// GCMBaseIntentService subclass stores the id, which getRegistrationId then returns.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class GCMRegistrar {

	/** Preferences file of the library; the app reads "onServer" and "onServerExpirationTime" from it too. */
	static final String PREFERENCES = "com.google.android.gcm";

	static final String PROPERTY_REG_ID = "regId";

	/** host:port of the stand-in server, "standin.server" system property or the loopback default. */
	private static final String SERVER = System.getProperty("standin.server", "127.0.0.1:8080");

	private GCMRegistrar() {
	}

	public static void a(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}
	}

	public static String getRegistrationId(Context context) {
		// Unlike the library, this does not clear the stored id after the app's version changes.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * The library rejects a null or empty sender list with IllegalArgumentException; here that
	 * list goes to the server as an empty sender field.
	 */
	public static void a(Context context, final String... senderIds) {
		final Context appContext = context.getApplicationContext();
		new Thread("GCMRegistrar") {
			@Override
			public void run() {
				String packageName = appContext.getPackageName();
				Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
				intent.setPackage(packageName);
				intent.addCategory(packageName);
				try {
					StringBuilder senders = new StringBuilder();
					for (int i = 0; senderIds != null && i < senderIds.length; i++) {
						if (i > 0)
							senders.append(',');
						senders.append(senderIds[i]);
					}
					String device = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
					String body = "app=" + URLEncoder.encode(packageName, "UTF-8")
							+ "&sender=" + URLEncoder.encode(senders.toString(), "UTF-8")
							+ "&device=" + URLEncoder.encode(String.valueOf(device), "UTF-8");
					HttpURLConnection connection = (HttpURLConnection) new URL("http://" + SERVER + "/c2dm/register3").openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					byte[] buffer = new byte[512];
					for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
						reply.write(buffer, 0, read);
					}
					in.close();
					// The reply is "id=<registration id>" or "Error=<code>".
					String answer = reply.toString("UTF-8").trim();
					if (answer.startsWith("id=")) {
						intent.putExtra("registration_id", answer.substring(3));
					} else if (answer.startsWith("Error=")) {
						intent.putExtra("error", answer.substring(6));
					} else {
						intent.putExtra("error", "SERVICE_NOT_AVAILABLE");
					}
				} catch (IOException e) {
					intent.putExtra("error", "SERVICE_NOT_AVAILABLE");
				}
				// GCM sends as the holder of c2dm.permission.SEND (which the app's receiver requires of
				// its sender) and only to receivers holding the app's own C2D_MESSAGE permission.
				appContext.sendOrderedBroadcast(intent, packageName + ".permission.C2D_MESSAGE");
			}
		}.start();
	}
}
