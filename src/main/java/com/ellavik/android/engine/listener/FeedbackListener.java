/*
 * Two-step HTTP callback, implemented by FeedbackCallback and PrerollImpressionCallback, with the
 * status arriving before the body.
 */
package com.ellavik.android.engine.listener;

import java.io.InputStream;

/**
 * Receives the HTTP status code of a request, then its response stream.
 */
public interface FeedbackListener {
	public void onStatus(int statusCode);

	public void onResponse(InputStream stream);
}
