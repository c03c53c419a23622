package com.ellavik.android.engine.http;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

/**
 * This class will process the GET request in an asynchronous manner.
 */
final class GetRequestThread extends Thread {

	private final String url;
	private final FeedbackListener listener;

	/**
	 * The engine's statusCode is read later by the notifier, so a later request on the same engine
	 * can overwrite it first.
	 */
	final HttpEngine engine;

	/**
	 * Constructor to initialise the objects used in the class.
	 * 
	 * @param executor Current HttpEngine instance that will be handling the request.
	 * @param urlStr URL of the remote server 
	 * @param feedbackListener Instance of the callback listener for this request.
	 */
	GetRequestThread(HttpEngine executor, String urlStr, FeedbackListener feedbackListener) {
		engine = executor;
		url = urlStr;
		listener = feedbackListener;
	}

	public final void run() {
		// Runs the request on this worker thread; callbacks are posted to the main looper
		// afterwards.
		InputStream responseStream = engine.doRequest(1, url);

		// requestPending is checked before each post, so clearPending between checks can deliver
		// the status without the stream.
		if (engine.requestPending) {
			Handler statusHandler = new Handler(Looper.getMainLooper());
			statusHandler.post(new GetStatusNotifier(this, listener));
		}

		if (engine.requestPending) {
			Handler resultHandler = new Handler(Looper.getMainLooper());
			resultHandler.post(new GetResultNotifier(this, listener));
		}

		if (engine.requestPending) {
			Handler resultHandler2 = new Handler(Looper.getMainLooper());
			resultHandler2.post(new GetStreamNotifier(this, listener, responseStream));
		}
	}
}
