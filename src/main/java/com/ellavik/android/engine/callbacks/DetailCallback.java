/*
 * Single-method listener; implementers must handle the null case before reading the record.
 */
package com.ellavik.android.engine.callbacks;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * Receives the first record of a query, or null when there is none.
 */
public interface DetailCallback {
	public void onResult(DataRecord record);
}
