/*
 * Fires on a Timer thread 60 s after disableWifi and posts PostRunnable to the main looper to
 * report the timeout.
 */
package com.symetia.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
	final NetworkSwitcher owner;

	TimeoutTask(NetworkSwitcher switcher) {
	    super();
	    owner = switcher;
	}

	@Override
	public final void run() {
	    new Handler(Looper.getMainLooper()).post(new PostRunnable(this));
	}
}
