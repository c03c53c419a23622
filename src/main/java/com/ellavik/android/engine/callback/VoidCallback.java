/*
 * Single-method listener with no arguments; any result must be read elsewhere.
 */
package com.ellavik.android.engine.callback;

/**
 * Told on the main thread that an asynchronous job has finished.
 */
public interface VoidCallback {
	public void onComplete();
}
