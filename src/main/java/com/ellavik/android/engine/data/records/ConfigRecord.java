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
}
