/*
 * Plain holder for the outcome of an unsubscribe request: two status codes and the purchase item
 * it concerned.
 */
package com.ellavik.android.engine.core.response;

/**
 * An UnsubscribeResponse.
 */
public class UnsubscriptionResult
{
	/** globalStatusCode. */
	public int resultCode;
	/** HTTP status of the request. */
	public int statusCode;
	public String purchaseItemId;
}
