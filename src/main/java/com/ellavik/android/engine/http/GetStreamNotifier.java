package com.ellavik.android.engine.http;

import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

/**
 * This final class will be responsible to receive the response
 * data from the server and will notify the callback listener 
 * accordingly.
 */
final class GetStreamNotifier implements Runnable {
	
	private final FeedbackListener listener;
	private final InputStream stream;
	final GetRequestThread thread;
	
	/**
	 * This class will notifier the callback listener about the
	 * response data that has been received from the server.
	 * @param callerThread the thread instance that will process the request
	 * @param feedbackListener the listener instance which is implementing
	 * @param responseStream the response stream received from the server
	 */
	GetStreamNotifier(GetRequestThread callerThread, FeedbackListener feedbackListener, InputStream responseStream) {
		thread = callerThread;
		listener = feedbackListener;
		// The stream may be null when the request failed or the response had no entity.
		stream = responseStream;
	}
	
	public final void run() {
		// The listener receives the stream on the main thread and is responsible for reading and
		// closing it.
		listener.onResponse(stream);
	}
}
