/*
 * Public-field holder where every value, flags and bandwidth included, is a String. Checks
 * therefore compare text such as "1" or "200" rather than numbers.
 */
package com.symetia.data;

/**
 * One way to play a service or content: its stream URL at one bandwidth ("50" low, "200" medium,
 * "500" high) with the ids the access, ad and subscription requests need.
 */
public final class AccessInfoData {
	public String serviceId;
	public String contentId;
	public String contentName;
	public String serviceName;
	public String serviceTypeId;
	public String priceCategory;
	/** "1" opens the stream in an external player. */
	public String accessType;
	public String accessUrl;
	public String accessBandwidth;
	/** "1" when a preroll ad may play before the stream. */
	public String isAdEnabled;
}
