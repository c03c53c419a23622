/*
 * Value holder for one channel entry of a recommendation Section, listed in Section.channels.
 * Every field is text except order and isLive. Until assigned, they default to null, 0 and false.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.model.entity.RecommendationResult;

/**
 * A Channel entry of a Recommendation Section.
 */
public class Channel
{
	public int order;
	public String name;
	public String serviceId;
	public String image;
	public String description;
	public String packItem;
	public String packData;
	public String packDesc;
	public String channelImage;
	public String language;
	public String adFlag;
	/** contendID: the promo content this entry shows. */
	public String promoId;
	public String positionId;
	/** True when the entry has no content (content="0"). */
	public boolean isLive;

	public Channel(final RecommendationResult result)
	{
	}
}
