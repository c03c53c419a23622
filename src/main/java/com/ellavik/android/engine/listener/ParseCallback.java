/*
 * Single-method callback taking the raw list produced by one parse.
 */
package com.ellavik.android.engine.listener;

import java.util.List;

/**
 * Receives the fragments parsed from an XML stream.
 */
public interface ParseCallback {
	public void onParsed(List fragments);
}
