/*
 * Holds one price option of a pack, linked to its pack through purchaseItemIdRef. Price is a
 * float, and the validity and start and end dates are longs. The fetched and subscribed flags
 * start false.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A PurchaseData fragment (type 6): a price option of a pack, also the record of a PURCHASE_DATA row.
 */
public class PurchaseDataFragment extends DataRecord
{
	public String id;
	/**
	 * Version is text here, unlike the int version of the Access and Content fragments.
	 */
	public String version;
	public String description;
	public String currency;
	public String subscriptionPeriod;
	public String purchaseItemIdRef;
	public String userConsentRequired;
	public String language;
	public String termsOfUseText;
	public String duration;
	public int idHash;
	public int subscriptionType;
	public int termsOfUseType;
	public int termsOfUseId;
	public int country;
	public float price;
	public long validFrom;
	public long validTo;
	public long startDate;
	public long endDate;
	public boolean fetched;
	public boolean subscribed;
}
