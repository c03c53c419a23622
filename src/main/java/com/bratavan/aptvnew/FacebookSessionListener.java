/*
 * In onStart, stores the session's b() and c() results under access_token and expires_in in the
 * facebook-session preferences and commits them synchronously. In onStop, it only shows an
 * authorization-failed toast.
 */
package com.bratavan.aptvnew;

import android.content.SharedPreferences;
import android.widget.Toast;

final class FacebookSessionListener implements LifecycleListener, TagListener {
	final MainActivity activity;

	private FacebookSessionListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	FacebookSessionListener(MainActivity mainActivity, byte unused) {
		this(mainActivity);
	}

	@Override
	public final void onStart() {
		com.facebook.android.a session = activity.facebook;
		SharedPreferences.Editor edit = activity.getSharedPreferences("facebook-session", 0).edit();
		edit.putString("access_token", session.b());
		edit.putLong("expires_in", session.c());
		edit.commit();
	}

	@Override
	public final void onStop() {
		Toast.makeText(activity, "Authorize failed! ", 1).show();
	}
}
