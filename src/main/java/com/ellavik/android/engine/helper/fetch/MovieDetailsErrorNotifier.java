/*
 * Runnable posted to the main looper when MovieDetailsFetchThread catches an exception, giving the
 * listener null results, no further pages and status -1.
 */
package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.listener.ContentListener;

final class MovieDetailsErrorNotifier implements Runnable {

	final MovieDetailsFetchThread thread;

	private final ContentListener listener;

	MovieDetailsErrorNotifier(MovieDetailsFetchThread thread,
			ContentListener listener) {

		this.thread = thread;
		this.listener = listener;

	}

	public final void run() {

		listener.onResult(null, false, -1);

	}

}
