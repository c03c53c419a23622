/*
 * Pairs a delivery server type number with its Base64 URL, one entry per server of an
 * AccessFragment.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.data.fragment.AccessFragment;

/**
 * One UnicastServiceDelivery type and its Base64 AccessServerURL.
 */
public class AccessServerEntry
{
	public int type;
	public String url;

	public AccessServerEntry(final AccessFragment fragment)
	{
	}
}
