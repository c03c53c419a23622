package com.ellavik.android.engine.http;

import com.ellavik.android.engine.listener.FeedbackListener;

/**
 * This class runs on the main thread after a POST request; it does
 * not notify the callback.
 */
final class PostResultNotifier implements Runnable {
	private final FeedbackListener listener;

	final PostRequestThread thread;

	/**
	 * This constructor keeps the caller thread and the callback
	 * listener of the current POST request.
	 * 
	 * @param callerThread the current caller thread
	 * @param feedbackListener the callback listener
	 */
	PostResultNotifier(PostRequestThread callerThread, FeedbackListener feedbackListener) {
		thread = callerThread;
		listener = feedbackListener;
	}

	public final void run() {
		// Has no effect on the listener.
		@SuppressWarnings("unused")
		HttpEngine engine = thread.engine;
	}
}
