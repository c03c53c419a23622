/*
 * Holds one subscribed pack of an account response, linked to its price option by
 * purchaseDataIdRef, with price and start and end times.
 */
package com.ellavik.android.engine.data.response;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A subscribed PurchaseItem of an AccountResponse, also the record of a SUBSCRIPTION_DETAILS row.
 */
public class PurchaseItemEntry extends DataRecord
{
	public String itemId;
	public String purchaseDataIdRef;
	public String duration;
	public float price;
	public long startTime;
	public long endTime;

	public PurchaseItemEntry(final AccountEnquiryResult result)
	{
	}
}
