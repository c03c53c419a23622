/*
 * Token settings of one service type, all kept as text and stored in DeviceCapabilities under its
 * id.
 */
package com.ellavik.android.engine.data.model;

/** Akamai token settings of one service type. */
public class AkamaiConfig
{
	public String key;
	public String acl;
	public String param;
	public String window;
	public String delimiter;

	public AkamaiConfig(DeviceCapabilities owner)
	{
	}
}
