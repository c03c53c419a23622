package com.ellavik.android.engine.http;

import com.ellavik.android.engine.listener.FeedbackListener;

/**
 * This class runs on the main thread after a GET request; it does
 * not notify the callback.
 */
final class GetResultNotifier implements Runnable {
	
	private final FeedbackListener listener;
	final GetRequestThread thread;
	
	/**
	 * Constructor is used to initialise the objects used in the 
	 * class.
	 * 
	 * @param callerThread the thread instance that will be handling the request
	 * @param feedbackListener the callback instance of the listener
	 */
	GetResultNotifier(GetRequestThread callerThread, FeedbackListener feedbackListener) {
		thread = callerThread;
		listener = feedbackListener;
	}
	
	public final void run() {
		// Only reads the engine; nothing is delivered to the listener.
		@SuppressWarnings("unused")
		HttpEngine engine = thread.engine;
	}
}
