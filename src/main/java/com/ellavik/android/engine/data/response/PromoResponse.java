/*
 * Holds a parsed subscription or promo response: status codes, the pack and price option names,
 * and start and end times as longs.
 */
package com.ellavik.android.engine.data.response;

/**
 * A ServiceResponse to a subscription or promo request.
 */
public class PromoResponse
{
	/** globalStatusCode; 0 is success. */
	public int resultCode;
	/** HTTP status of the request. */
	public int statusCode;
	public String purchaseItemName;
	public String purchaseDataName;
	public long startTime;
	public long endTime;
}
