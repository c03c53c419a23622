/*
 * Fires on a Timer thread and posts DialogRunnable to the main looper, so the network error dialog
 * is built on the UI thread.
 */
package com.symetia.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class DelayedDialogTask extends TimerTask {
	final NetworkDialogManager owner;

	DelayedDialogTask(NetworkDialogManager owner) {
	    super();
	    this.owner = owner;
	}

	@Override
	public final void run() {
	    new Handler(Looper.getMainLooper()).post(new DialogRunnable(this));
	}
}
