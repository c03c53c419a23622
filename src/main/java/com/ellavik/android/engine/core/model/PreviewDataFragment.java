/*
 * Public fields only, with no behaviour added to DataRecord. version is a String here, and
 * validFrom and validTo are longs.
 */
package com.ellavik.android.engine.core.model;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A PreviewData fragment (type 8): a picture URI, also the record of a PREVIEW_DATA row.
 */
public class PreviewDataFragment extends DataRecord
{
	public String id;
	public String version;
	public String pictureUri;
	public String mimeType;
	public String serviceGlobalId;
	public int idHash;
	public long validFrom;
	public long validTo;
}
