package com.ellavik.android.engine.http;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

/**
 * This class will process the POST request in an asynchronous manner.
 */
final class PostRequestThread extends Thread {
	private final String url;
	private final FeedbackListener listener;

	final HttpEngine engine;

	/**
	 * This constructor will be used to process the request on another
	 * thread.
	 * 
	 * @param executor the HttpEngine instance that will be hosting the thread
	 * @param urlStr the URL to process
	 * @param feedbackListener the callback listener implemented by the caller
	 */
	PostRequestThread(HttpEngine executor, String urlStr, FeedbackListener feedbackListener) {
		engine = executor;
		url = urlStr;
		listener = feedbackListener;
	}

	public final void run() {
		// Type 2 makes doRequest send a POST using the engine's current body or bodyParams.
		InputStream responseStream = engine.doRequest(2, url);

		// Each post is gated separately, so a clearPending call can stop delivery between the
		// status and the stream.
		if (engine.requestPending) {
			Handler statusHandler = new Handler(Looper.getMainLooper());
			statusHandler.post(new PostStatusNotifier(this, listener));
		}

		if (engine.requestPending) {
			Handler resultHandler = new Handler(Looper.getMainLooper());
			resultHandler.post(new PostResultNotifier(this, listener));
		}

		if (engine.requestPending) {
			Handler resultHandler2 = new Handler(Looper.getMainLooper());
			resultHandler2.post(new PostStreamNotifier(this, listener, responseStream));
		}
	}
}
