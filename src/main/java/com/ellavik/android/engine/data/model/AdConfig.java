/*
 * Ad settings of one service type, stored in DeviceCapabilities.adConfigs under its id.
 */
package com.ellavik.android.engine.data.model;

/** Preroll ad setting of one service type. */
public class AdConfig
{
	public String enabled;
	public int padDuration;
	/** Pad duration per network mode (0 low, 1 high, 2 wifi); -1 means padDuration applies. */
	public int[] networkPadDuration = {-1, -1, -1};

	public AdConfig(DeviceCapabilities owner)
	{
	}
}
