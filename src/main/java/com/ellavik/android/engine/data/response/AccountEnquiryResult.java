/*
 * Holds a parsed account response: its status codes, the user id, a 3G flag as an int and the raw
 * list of subscribed items.
 */
package com.ellavik.android.engine.data.response;

import com.ellavik.android.engine.data.records.DataRecord;
import java.util.List;

/**
 * An AccountResponse: the subscriptions of the user.
 */
public class AccountEnquiryResult extends DataRecord
{
	/** globalStatusCode; 0 and 132 are success. */
	public int resultCode;
	/** HTTP status of the request. */
	public int statusCode;
	public int is3GUser;
	/** UserID. */
	public String msisdn;
	public String resultMessage;
	/** PurchaseItemEntry list. */
	public List purchaseItems;
}
