/*
 * Base fields shared by every record. fragmentType names the kind, cachable defaults to true and
 * excluded defaults to false. Subclasses add only public fields of their own.
 */
package com.ellavik.android.engine.data.records;

/**
 * Base of every parsed fragment and every stored row. fragmentType names the kind, which is also the
 * table the record is stored in, as one of the literals "SERVICES", "CONTENT", "SCHEDULE", "ACCESS",
 * "PURCHASE_ITEM", "PURCHASE_DATA", "PREVIEW_DATA", "Recommendation", "MovieGenreData",
 * "SUBSCRIPTION_DETAILS", "ACCESSTYPES", "NOTIFICATION_MAINTABLE", "FEEDBACKTABLE" or
 * "BLACKLIST_TABLE". Readers compare it with ==, so it is only ever set from those literals.
 */
public class DataRecord
{
	public String fragmentType;
	/** Cleared by an isCachable="no" attribute. */
	public boolean cachable = true;
	public boolean excluded;
}
