/*
 * Background task whose doInBackground asks the UI thread to run a FacebookPostProgressRunnable,
 * then calls MainActivity.postToFacebook; onPostExecute dismisses progressDialog if it is set.
 */
package com.bratavan.aptvnew;

import android.os.AsyncTask;

final class ProcessingTask extends AsyncTask {
	final MainActivity activity;

	private ProcessingTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	ProcessingTask(MainActivity mainActivity, byte unused) {
		this(mainActivity);
	}

	private Void runProcessing() {
		try {
			activity.runOnUiThread(new FacebookPostProgressRunnable(this));
			// Exceptions are printed and swallowed, so onPostExecute still runs and closes the
			// dialog after a failed post.
			MainActivity.postToFacebook(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] objArr) {
		return runProcessing();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
	}

}
