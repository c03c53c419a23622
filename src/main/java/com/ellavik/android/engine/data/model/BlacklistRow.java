/*
 * Record of one blacklist row, linking a notification id to the programme key it blocks reminders
 * for.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A BLACKLIST_TABLE row: a programme the user asked not to be reminded of.
 */
public class BlacklistRow extends DataRecord
{
	public String notificationId;
	public String programKey;
}
