/*
 * Holds one programme of a channel as parsed from a Content fragment, linked to its service
 * through channelUid. Start, end and length stay as text, while validFrom and validTo are longs.
 * The ints and booleans default to 0 and false until set.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A Content fragment (type 2): one programme of a channel.
 */
public class ContentFragment extends DataRecord
{
	public String id;
	public String emergency;
	public String globalContentId;
	/** The id of the service (channel) the content belongs to. */
	public String channelUid;
	public String title;
	public String audioLanguage;
	/** "yyyy-MM-dd HH:mm..." text. */
	public String startTime;
	public String endTime;
	public String length;
	public String description;
	public String parentalRating;
	public String recordable;
	public String previewDataIdRef;
	public int idHash;
	public int version;
	public int weight;
	public int previewUsage;
	public long validFrom;
	public long validTo;
	public boolean drmEnabled;
}
