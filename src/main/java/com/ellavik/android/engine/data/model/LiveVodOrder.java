/*
 * Access type order texts of one service type, stored in DeviceCapabilities under its id.
 */
package com.ellavik.android.engine.data.model;

/** Access type order ("144,128,4,1") for live and for VOD content of one service type. */
public class LiveVodOrder
{
	public String live;
	public String vod;

	public LiveVodOrder(DeviceCapabilities owner)
	{
	}
}
