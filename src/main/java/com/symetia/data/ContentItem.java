/*
 * Mutable public-field model with one URL per bandwidth tier, ad and DRM flags as booleans, and a
 * raw items list. It also holds a LayoutInflater reference, which ties each instance to the
 * Context the inflater came from.
 */
package com.symetia.data;

import android.view.LayoutInflater;
import java.util.List;

/**
 * A content item of a channel or a movie as the lists show it.
 */
public class ContentItem
{
	public String id;
	public String name;
	public String title;
	public String type;
	public String serviceId;
	public String serviceTypeId;
	public String contentId;
	public String accessId;
	public String accessType;
	public String priceCategory;
	public String description;
	public String duration;
	public String durationText;
	public String info;
	public String stars;
	public String imageUrl;
	public String previewData;
	public String lowBandwidthUrl;
	public String mediumBandwidthUrl;
	public String highBandwidthUrl;
	public boolean adEnabled;
	public boolean drmEnabled;
	public List items;
	public LayoutInflater inflater;
}
