/*
 * Creates a dialog, so it must run on a thread with a Looper, normally the UI thread. It shows the
 * dialog on task.activity.appContext with an empty title and saves it in
 * task.activity.progressDialog.
 */
package com.bratavan.aptvnew;

import android.app.ProgressDialog;

/**
 * Creates the indeterminate "Processing" dialog and stores it on the activity so the task can
 * dismiss it.
 */
final class FacebookPostProgressRunnable implements Runnable {
	final ProcessingTask task;

	FacebookPostProgressRunnable(ProcessingTask processingTask) {
		task = processingTask;
	}

	@Override
	public final void run() {
		task.activity.progressDialog = ProgressDialog.show(task.activity.appContext, "", "Processing", true);
	}
}
