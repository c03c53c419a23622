package com.ellavik.android.engine.http;

import com.ellavik.android.engine.listener.FeedbackListener;

/**
 * This class will notify the caller about the status of the
 * request.
 */
final class PostStatusNotifier implements Runnable {
	private final FeedbackListener listener;

	final PostRequestThread thread;

	/**
	 * This constructor will be used to notify the status code of
	 * the current POST request.
	 * 
	 * @param callerThread the thread that will process the request
	 * @param feedbackListener the callback listener
	 */
	PostStatusNotifier(PostRequestThread callerThread, FeedbackListener feedbackListener) {
		thread = callerThread;
		listener = feedbackListener;
	}

	public final void run() {
		// statusCode is read when this runs, so a later request on the engine may have replaced
		// it.
		listener.onStatus(thread.engine.statusCode);
	}
}
