/*
 * Runnable posted to the main looper when BasicSearchFetchThread catches an exception, giving the
 * listener null results, no further pages and status -1.
 */
package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.listener.ContentListener;

final class BasicSearchErrorNotifier implements Runnable {

	final BasicSearchFetchThread thread;

	private final ContentListener listener;

	BasicSearchErrorNotifier(BasicSearchFetchThread thread,
			ContentListener listener) {

		this.thread = thread;
		this.listener = listener;

	}

	public final void run() {

		listener.onResult(null, false, -1);

	}

}
