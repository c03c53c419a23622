/*
 * Callback that unsubscribe hands to UnsubscriptionThread; UnsubscriptionCallback calls it on the
 * main thread.
 */
package com.ellavik.android.engine.listeners;

import com.ellavik.android.engine.core.response.UnsubscriptionResult;

/**
 * Receives the result of an unsubscription request, or null when there is none.
 */
public interface UnsubscriptionListener {
	public void onResult(UnsubscriptionResult result);
}
