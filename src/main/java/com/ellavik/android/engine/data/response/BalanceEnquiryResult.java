/*
 * Holds a parsed balance response: status codes, user id and the affordable purchase data ids as a
 * raw list.
 */
package com.ellavik.android.engine.data.response;

import java.util.List;

/**
 * A balance AccountResponse: the purchase data the user can afford.
 */
public class BalanceEnquiryResult
{
	/** globalStatusCode. */
	public int resultCode;
	/** HTTP status of the request. */
	public int statusCode;
	public String userId;
	/** purchaseDataID ids. */
	public List purchaseDataIdNames;
}
