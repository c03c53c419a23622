/*
 * Runnable posted to the main looper when MovieAllFetchThread catches an exception, giving the
 * listener null results, no further pages and status -1.
 */
package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.listener.ContentListener;

final class MovieAllErrorNotifier implements Runnable {

	final MovieAllFetchThread thread;

	private final ContentListener listener;

	MovieAllErrorNotifier(MovieAllFetchThread thread,
			ContentListener listener) {

		this.thread = thread;
		this.listener = listener;

	}

	public final void run() {

		listener.onResult(null, false, -1);

	}

}
