/*
 * Runnable posted to the main looper when VodFetchThread catches an exception, giving the listener
 * null results, no further pages and status -1.
 */
package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.listener.ContentListener;

final class VodErrorNotifier implements Runnable {

	final VodFetchThread thread;

	private final ContentListener listener;

	VodErrorNotifier(VodFetchThread thread,
			ContentListener listener) {

		this.thread = thread;
		this.listener = listener;

	}

	public final void run() {

		listener.onResult(null, false, -1);

	}

}
