/*
 * Holds one push notification both as parsed and as stored. Its schedule is split into separate
 * year, month and day ints for start, end and repeat, plus an alarm hour and minute. Links for the
 * low, high and wifi networks are kept apart, and nextTriggerTime is the only long among the
 * timing fields.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A push notification (n element), also the record of a NOTIFICATION_MAINTABLE row.
 */
public class NotificationEntry extends DataRecord
{
	public String notificationId;
	public String primaryDescription;
	public String subDescription;
	/** The pi attribute: the purchase item of the pack offered, also the key "don't remind" blacklists. */
	public String programKey;
	/** The pd attribute: the purchase data a subscribe reminder (action types 3 and 4) buys. */
	public String purchaseDataId;
	/** Weekday pattern such as "0101010". */
	public String repeatDays;
	/**
	 * Kept as text. The purchaseDataId comment refers to its values 3 and 4.
	 */
	public String actionType;
	public String channelName;
	public String imageLink;
	public String audioLink;
	public String newDescription;
	public String shortMessage;
	public String lowLinkUrl;
	public String highLinkUrl;
	public String wifiLinkUrl;
	public String vodContentId;
	public String vodContentName;
	public int notificationIdHash;
	public int startYear;
	public int startMonth;
	public int startDay;
	public int endYear;
	public int endMonth;
	public int endDay;
	public int alarmHour;
	public int alarmMinute;
	public int repeatYear;
	public int repeatMonth;
	public int repeatDate;
	public int notificationType;
	public int daysToExpire;
	public int language;
	public int thumbnailSize;
	public int triggerCount;
	/** 1 when the programme is prefetched (PREFETCH). */
	public int prefetch;
	public long nextTriggerTime;
}
