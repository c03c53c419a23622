/*
 * Runnable posted to the main looper by MovieAllFetchThread when the response stream is null,
 * giving the listener no results, no further pages and the HTTP status.
 */
package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.listener.ContentListener;

final class MovieAllEmptyNotifier implements Runnable {

	final MovieAllFetchThread thread;

	private final ContentListener listener;

	private final int status;

	MovieAllEmptyNotifier(MovieAllFetchThread thread,
			ContentListener listener, int status) {

		this.thread = thread;
		this.listener = listener;
		this.status = status;

	}

	public final void run() {

		listener.onResult(null, false, status);

	}

}
