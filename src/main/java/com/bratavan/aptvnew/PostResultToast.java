/*
 * Runnable that shows a long toast with the outcome of posting a message: the FB5 string when
 * success is true, otherwise a fixed error text.
 */
package com.bratavan.aptvnew;

import android.widget.Toast;

final class PostResultToast implements Runnable {
	final MainActivity activity;
	final boolean             success;

	PostResultToast(MainActivity mainActivity, boolean posted) {
		activity = mainActivity;
		success = posted;
	}

	@Override
	public final void run() {
		if (success) {
			Toast.makeText(activity, activity.getString(R.string.FB5), 1).show();
		} else {
			Toast.makeText(activity, "Error occured in posting your message", 1).show();
		}
	}
}
