/*
 * Value holder for one titled row of a recommendation result, with its Channel entries in a raw
 * list that starts null.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.model.entity.RecommendationResult;
import java.util.List;

/**
 * A Section of the Recommendation fragment: a titled row of channels.
 */
public class Section
{
	public String title;
	public String sectionId;
	public int viewType;
	/** Channel list. */
	public List channels;

	public Section(final RecommendationResult result)
	{
	}
}
