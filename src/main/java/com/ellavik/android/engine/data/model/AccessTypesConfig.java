/*
 * Carries the parsed access types fragment as a raw list of access types, null until it is
 * assigned.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.data.records.DataRecord;

import java.util.List;

/** Access types fragment (type 26): the access types allowed for live and for VOD. */
public class AccessTypesConfig extends DataRecord
{
	public List accessTypes;
}
