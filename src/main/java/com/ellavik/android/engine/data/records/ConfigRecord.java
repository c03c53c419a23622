/*
 * Holds the application config row: subscriber identity, the stored database version and code,
 * name and value settings. Here msisdn is a long while imsi is text.
 */
package com.ellavik.android.engine.data.records;

/** The single row of APPLICATIONCONFIGTABLE. */
public class ConfigRecord extends DataRecord
{
	public long msisdn;
	public String imsi;
	public float currentDbVersion;
	public String configValue;
	public String code;
	public String name;
	public String value;
	/** ADVFLAG and ADVDURATION saved from the last sync: 1 = the full-screen ad opens the app. */
	public int adFlag;
	public int adDuration;
}
