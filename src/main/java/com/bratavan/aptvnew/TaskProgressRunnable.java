package com.bratavan.aptvnew;

import android.app.ProgressDialog;

/**
 * Shows the processing dialog on the UI thread
 */
final class TaskProgressRunnable implements Runnable {

	final CodeRequestTask task;

	/**
	 * Runs on the UI thread; the created dialog is stored on the task's activity.
	 */
	TaskProgressRunnable(CodeRequestTask requesttask) {
		super();
		task=requesttask;
	}

	public final void run() {

		task.activity.progressDialog = ProgressDialog.show(task.activity, "",
				"Processing", true);
	}
}
