/*
 * Holds one service type's snapshot switch and its low, high and wifi timeouts as text; every
 * field starts null until a caller assigns it.
 */
package com.ellavik.android.engine.core.model;

import com.ellavik.android.engine.data.model.DeviceCapabilities;

/** Snapshot setting of one service type: enabled flag and the timeouts for low, high and wifi networks. */
public class SnapshotConfig
{
	public String enabled;
	public String low;
	public String high;
	public String wifi;

	public SnapshotConfig(DeviceCapabilities owner)
	{
	}
}
