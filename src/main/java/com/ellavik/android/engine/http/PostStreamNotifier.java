package com.ellavik.android.engine.http;

import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

/**
 * This class will notify the response to the caller.
 */
final class PostStreamNotifier implements Runnable {
	private final FeedbackListener listener;
	private final InputStream stream;

	final PostRequestThread thread;

	/**
	 * This constructor will be used to notify the stream data
	 * from the server after executing the POST request.
	 * 
	 * @param callerThread the thread hosting the current instance
	 * @param feedbackListener the callback listener
	 * @param responseStream the response stream data
	 */
	PostStreamNotifier(PostRequestThread callerThread, FeedbackListener feedbackListener, InputStream responseStream) {
		thread = callerThread;
		listener = feedbackListener;
		// Null when the POST failed or returned no entity.
		stream = responseStream;
	}

	public final void run() {
		// Delivered on the main thread; the listener owns the stream after this call.
		listener.onResponse(stream);
	}
}
