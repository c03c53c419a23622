/*
 * A Runnable that carries one unsubscription result from UnsubscriptionThread to the main looper,
 * where run hands it to the listener unchanged.
 */
package com.ellavik.android.engine.helper.request;

import com.ellavik.android.engine.core.response.UnsubscriptionResult;
import com.ellavik.android.engine.listeners.UnsubscriptionListener;

/**
 * Delivers the unsubscription result (null when no request was sent) to the listener on the main
 * thread.
 */
final class UnsubscriptionCallback implements Runnable {

	private final UnsubscriptionListener listener;
	private final UnsubscriptionResult result;

	final UnsubscriptionThread owner;

	UnsubscriptionCallback(UnsubscriptionThread owner, UnsubscriptionListener listener,
			UnsubscriptionResult result) {
		this.owner = owner;

		this.listener = listener;
		this.result = result;
	}

	@Override
	public final void run() {
		// A null listener throws here, on the main thread, not in the worker.
		listener.onResult(result);
	}
}
