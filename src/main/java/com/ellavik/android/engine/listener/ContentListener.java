/*
 * Single-method callback for a page of content, a more-available flag and a status code.
 */
package com.ellavik.android.engine.listener;

import java.util.List;

/**
 * Receives parsed content blocks, whether more can be loaded, and the status (-1 on error) on the main thread.
 */
public interface ContentListener {
	public void onResult(List list, boolean loadMore, int status);
}
