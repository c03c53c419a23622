/*
 * Public-field record extending DataRecord. Both lists are raw, so readers cast tabItems entries
 * to ServiceTypeInfo and sections entries to their own type.
 */
package com.ellavik.android.engine.model.entity;

import com.ellavik.android.engine.data.records.DataRecord;
import java.util.List;

/**
 * The Recommendation fragment (type 20): the home tabs, the promo sections and a text message.
 */
public class RecommendationResult extends DataRecord
{
	public String id;
	/** TextMessage msg. */
	public String promoMessage;
	/** TextMessage type: "0" for plain text, otherwise promoMessage is a URL. */
	public String type;
	/** ServiceTypeInfo list, one per tab. */
	public List tabItems;
	/** Section list. */
	public List sections;
}
