/*
 * Holds the parsed fields of one Access fragment, which ties stream URLs to a service or schedule.
 * accessServerMap starts as an empty map on every instance, while accessServers stays null until
 * it is assigned. Its ints and longs default to 0 until set.
 */
package com.ellavik.android.engine.data.fragment;

import com.ellavik.android.engine.data.records.DataRecord;
import java.util.HashMap;
import java.util.List;

/**
 * An Access fragment (type 4): the stream URLs of a service or schedule.
 */
public class AccessFragment extends DataRecord
{
	public String id;
	public String deliveryType;
	public String serviceIdRef;
	public String scheduleIdRef;
	/** ",id1,id2," list of the circles allowed to use the access; ",0," means all. */
	public String circleIds;
	public String scope;
	/** Base64 URL of the last server entry. */
	public String accessServerUrl;
	public String quality;
	public int idHash;
	public int version;
	public int bandwidth;
	public int accessType;
	public long validFrom;
	public long validTo;
	/** AccessServerEntry list. */
	public List accessServers;
	/** Server type (Integer) to Base64 URL. */
	public HashMap accessServerMap = new HashMap();
}
