/*
 * Single-method listener. The map is a raw type, so implementers cast its values themselves.
 */
package com.ellavik.android.engine.callback;

import java.util.HashMap;

/**
 * Receives one row as a column map, or null when there is none.
 */
public interface MapCallback {
	public void onResult(HashMap map);
}
