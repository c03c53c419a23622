/*
 * Public fields only, with no behaviour. onDemand and repeatPlayback are Strings, not booleans,
 * and unlike PreviewDataFragment, version is an int.
 */
package com.ellavik.android.engine.core.model;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A Schedule fragment (type 3): links a content to its service.
 */
public class ScheduleFragment extends DataRecord
{
	public String id;
	public String defaultSchedule;
	public String onDemand;
	public String serviceIdRef;
	public String contentIdRef;
	public String repeatPlayback;
	public int idHash;
	public int version;
	public long validFrom;
	public long validTo;
}
