/*
 * Holds one pack, as parsed or as stored, with its service types as comma-separated text and its
 * services as a list. Price, weight and dates are numeric, and fetched and subscribed start false.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.data.records.DataRecord;
import java.util.List;

/**
 * A PurchaseItem fragment (type 5): a pack, also the record of a PURCHASE_ITEM row.
 */
public class PurchaseItemFragment extends DataRecord
{
	public String itemId;
	public String version;
	public String globalPurchaseItemId;
	public String combo;
	public String previewUrl;
	/** "false" unless the pack is closed. */
	public String closed;
	public String itemName;
	public String description;
	/** Comma-separated service type ids and names. */
	public String serviceTypes;
	public String serviceTypeNames;
	public String duration;
	public int idHash;
	public int weight;
	public int network;
	public int rowId;
	public float price;
	public long validFrom;
	public long validTo;
	public long startDate;
	public long endDate;
	/** Service ids of the pack. */
	public List serviceIds;
	public boolean fetched;
	public boolean subscribed;
}
