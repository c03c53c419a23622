/*
 * Runnable posted to the main looper by MovieDetailsFetchThread when the response stream is null,
 * giving the listener no results, no further pages and the HTTP status.
 */
package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.listener.ContentListener;

final class MovieDetailsEmptyNotifier implements Runnable {

	final MovieDetailsFetchThread thread;

	private final ContentListener listener;

	private final int status;

	MovieDetailsEmptyNotifier(MovieDetailsFetchThread thread,
			ContentListener listener, int status) {
		this.thread = thread;
		this.listener = listener;
		this.status = status;

	}

	public final void run() {

		listener.onResult(null, false, status);

	}

}
