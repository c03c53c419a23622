/*
 * Value holder for one allowed access type, kept as two texts.
 */
package com.ellavik.android.engine.data.model;

/** One access type of the access types fragment: mode "live" or "vod" and the type number. */
public class AccessTypeItem
{
	public String mode;
	public String type;

	public AccessTypeItem(AccessTypesConfig owner)
	{
	}
}
