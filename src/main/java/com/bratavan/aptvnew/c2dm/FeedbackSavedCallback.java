/*
 * Middle link of the feedback chain. After scheduling completes, it fetches the next notification
 * with FeedbackSaveCallback's helper and passes the map to FeedbackDataCallback.
 */
package com.bratavan.aptvnew.c2dm;

import com.ellavik.android.engine.callback.VoidCallback;

final class FeedbackSavedCallback implements VoidCallback {
	final FeedbackSaveCallback parent;

	FeedbackSavedCallback(FeedbackSaveCallback feedbackSaveCallback) {
		parent = feedbackSaveCallback;
	}

	@Override
	public final void onComplete() {
		parent.helper.fetchDataAsync(new FeedbackDataCallback(this));
	}
}
