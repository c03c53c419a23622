/*
 * Plain holder for one content entry's image URL and text fields.
 */
package com.symetia.data;

public final class ContentInfo {
	public String imageUrl;
	public String title;
	public String subtitle;
	public String description;
	
}
