package com.bratavan.aptvnew;

import android.app.ProgressDialog;

/**
 * Shows the processing dialog on the UI thread
 */
final class ShowProgressRunnable implements Runnable {

	final MsisdnLookupTask owner;

	/**
	 * The dialog is stored on the task's activity so the background code can dismiss it later.
	 */
	ShowProgressRunnable(MsisdnLookupTask task) {
		owner = task;
	}

	public final void run() {
		owner.activity.progressDialog = ProgressDialog.show(owner.activity,
				"", "Processing", true);
	}
}
