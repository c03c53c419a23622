/*
 * Public-field holder of one pack's ids and display text; purchaseItemId and purchaseDataId are
 * the pair that SubscriptionManager.subscribe takes.
 */
package com.symetia.data;

/**
 * A pack (purchase item with its purchase data) offered for a service that the user has not
 * subscribed to.
 */
public final class ChannelItem {
	public String purchaseItemId;
	public String purchaseDataId;
	/** Pack label shown in the pack list. */
	public String packageName;
	public String purchaseItemName;
	public String description;
	public String termsOfUse;
	public String subscriptionType;
	public String detailText;
	public String extraText;
	public String priceLabel;
}
