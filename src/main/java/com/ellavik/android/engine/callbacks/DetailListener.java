/*
 * Single-method listener. The list is raw, so implementers cast each row themselves.
 */
package com.ellavik.android.engine.callbacks;

import java.util.List;

/**
 * Receives the rows of a table query, or null when there are none.
 */
public interface DetailListener {
	public void onResult(List list);
}
