/*
 * Record of one service reference row, holding only the service id.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A SERVICE_REFERENCE row: a service of a pack.
 */
public class ServiceRef extends DataRecord
{
	public String serviceId;
}
