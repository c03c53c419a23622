/*
 * Single-method callback taking a raw List; FeedbackCallback implements it to receive HashMap
 * rows.
 */
package com.ellavik.android.engine.listener;

import java.util.List;

/**
 * Receives a list of rows or records (or null when there is none) on the main thread.
 */
public interface CallbackListener {
	public void onResult(List list);
}
