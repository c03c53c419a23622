/*
 * Carries the parsed listing from MovieAllFetchThread to the main looper and hands the list, the
 * more-pages flag and the HTTP status to the listener in one onResult call.
 */
package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.listener.ContentListener;

import java.util.List;

final class MovieAllResultNotifier implements Runnable {

	final MovieAllFetchThread thread;

	private final ContentListener listener;

	private final List parsedBlocks;

	/**
	 * True when the response headers said totalPages exceeds pageIndex.
	 */
	private final boolean loadMore;

	private final int status;

	MovieAllResultNotifier(MovieAllFetchThread thread,
			ContentListener listener, List parsedBlocks,
			boolean loadMore, int status) {

		this.thread = thread;
		this.listener = listener;
		this.parsedBlocks = parsedBlocks;
		this.loadMore = loadMore;
		this.status = status;

	}

	public final void run() {

		listener.onResult(parsedBlocks, loadMore, status);

	}

}
