/*
 * Record of one feedback row: a notification id, the response given and its status and sync status
 * texts.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A FEEDBACKTABLE row: the answer given to a notification.
 */
public class FeedbackRow extends DataRecord
{
	public String notificationId;
	public String response;
	public String status;
	public String syncStatus;
}
