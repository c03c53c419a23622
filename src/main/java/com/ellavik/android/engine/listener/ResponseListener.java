/*
 * Callback for a push registration outcome, pairing a message with a numeric status.
 */
package com.ellavik.android.engine.listener;

/**
 * Receives the outcome of a push (de)registration request: a message and a status (1 success, -1 failure).
 */
public interface ResponseListener {
	public void onResponse(String response, int status);
}
