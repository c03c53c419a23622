// Stand-in for the old (pre-3.0) Facebook Android SDK's Facebook object. Signing in is not rebuilt:
// authorize() asks the stand-in server's dialog path for a token and reports it to the listener the
// way the sign-in dialog would; request() posts to the stand-in server's graph path.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Facebook implements a {

	/** host:port of the stand-in server, "standin.server" system property or the loopback default. */
	private static final String SERVER = System.getProperty("standin.server", "127.0.0.1:8080");

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	@Override
	public String b() {
		return accessToken;
	}

	@Override
	public long c() {
		return accessExpires;
	}

	/**
	 * Unlike the SDK, which shows a sign-in dialog or hands off to the Facebook app, this makes a
	 * background HTTP call and never calls the listener's cancel callback a().
	 */
	public void authorize(Activity activity, String[] permissions, final c listener) {
		final StringBuilder scope = new StringBuilder();
		for (int i = 0; permissions != null && i < permissions.length; i++) {
			if (i > 0)
				scope.append(',');
			scope.append(permissions[i]);
		}
		new Thread("FacebookAuthorize") {
			@Override
			public void run() {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				try {
					String reply = open("/facebook/dialog/oauth?client_id=" + URLEncoder.encode(appId, "UTF-8")
							+ "&scope=" + URLEncoder.encode(scope.toString(), "UTF-8")
							+ "&type=user_agent&redirect_uri=" + URLEncoder.encode("fbconnect://success", "UTF-8"), "GET", null);
					// The reply is the dialog's redirect parameters: access_token=..&expires_in=.. or error=..
					final Bundle values = new Bundle();
					for (String pair : reply.trim().split("&")) {
						int equals = pair.indexOf('=');
						if (equals > 0)
							values.putString(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
					}
					if (values.getString("error") != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.a(new FacebookError(values.getString("error")));
							}
						});
						return;
					}
					setAccessToken(values.getString("access_token"));
					String expiresIn = values.getString("expires_in");
					if (expiresIn != null && !expiresIn.equals("0"))
						setAccessExpires(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.a(values);
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.a(new DialogError(e.getMessage()));
						}
					});
				}
			}
		}.start();
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		StringBuilder form = new StringBuilder();
		if (isSessionValid())
			params.putString("access_token", accessToken);
		for (String key : params.keySet()) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		if ("GET".equals(httpMethod))
			return open("/facebook/graph/" + graphPath + "?" + form, "GET", null);
		return open("/facebook/graph/" + graphPath, httpMethod, form.toString());
	}

	private static String open(String path, String method, String form) throws IOException {
		// Both the dialog path and the graph path go over plain HTTP to SERVER, not to the SDK's
		// Facebook hosts.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + SERVER + path).openConnection();
		connection.setRequestMethod(method);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		// Like the SDK, an error answer is returned as text (it holds the "error" object).
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[1024];
			for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
				reply.write(buffer, 0, read);
			}
			in.close();
		}
		return reply.toString("UTF-8");
	}
}
