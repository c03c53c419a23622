/*
 * Implements the library callback interface. The no-argument form and the DialogError and
 * FacebookError forms stop all ListenerRegistry listeners and each show a different string
 * resource as a long toast. The Bundle form starts the listeners again and runs a ProcessingTask
 * with no arguments.
 */
package com.bratavan.aptvnew;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;

final class FacebookLoginListener implements com.facebook.android.c {
	final MainActivity activity;

	private FacebookLoginListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * The byte parameter only separates this package-visible constructor from the private one; its
	 * value is ignored.
	 */
	FacebookLoginListener(MainActivity mainActivity, byte unused) {
		this(mainActivity);
	}

	@Override
	public final void a() {
		ListenerRegistry.stopAll();
		Toast.makeText(activity, activity.getString(R.string.FB4), 1).show();
	}

	@Override
	public final void a(Bundle bundle) {
		ListenerRegistry.startAll();
		new ProcessingTask(activity, (byte) 0).execute(new String[0]);
	}

	@Override
	public final void a(DialogError dialogError) {
		dialogError.getMessage();
		ListenerRegistry.stopAll();
		Toast.makeText(activity, activity.getString(R.string.FB3), 1).show();
	}

	@Override
	public final void a(FacebookError facebookError) {
		facebookError.getMessage();
		ListenerRegistry.stopAll();
		Toast.makeText(activity, activity.getString(R.string.FB2), 1).show();
	}
}
