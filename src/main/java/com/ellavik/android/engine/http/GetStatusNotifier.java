package com.ellavik.android.engine.http;

import com.ellavik.android.engine.listener.FeedbackListener;

/**
 * This class will notify the callback listener on the status received
 * executing the GET request.
 */
final class GetStatusNotifier implements Runnable {
	
	private final FeedbackListener listener;
	final GetRequestThread thread;
	
	/**
	 * Constructor to notify the status of the transaction. This 
	 * method will notify the callback listener with the status
	 * code received from the response.
	 * 
	 * @param callerThread the thread instance that will handle the request.
	 * @param feedbackListener the callback listener
	 */
	GetStatusNotifier(GetRequestThread callerThread, FeedbackListener feedbackListener) {
		// The status is read only when run executes, not when this object is created.
		thread = callerThread;
		listener = feedbackListener;
	}
	
	public final void run() {
		// Reads the engine's current statusCode on the main thread, so it may come from a newer
		// request on the same engine.
		listener.onStatus(thread.engine.statusCode);
	}
}
