/*
 * Getter and setter bag for one ad: its texts, image and video bytes, link URL, header and tracker
 * maps, an item list and a cache table. Nothing is checked or copied on the way in, so a setter
 * accepts null or any value.
 */
package com.symetia.adview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Mutable holder for a single ad. The getters return the stored references, not copies.
 */
public final class AdResponseData {

	private String title = null;
	private String caption = null;
	private String destination = null;
	private byte[] imageData  = null;

	private String message = null;
	private byte[] videoData = null;

	
	/**
	 * headers and trackers stay null until set, so readers of getHeaders and getTrackers need
	 * their own null check.
	 */
	private HashMap headers = null;
	private HashMap trackers = null;
	/**
	 * Starts out empty but not null. setItems can replace it with null, and callers check for
	 * that.
	 */
	private java.util.List items = new ArrayList();
	
	private String clickUrl = null;
	private String linkUrl = null;
	
	/**
	 * Created once per ad and never replaced, so callers share the same table.
	 */
	private Hashtable cache = new Hashtable();
	
	
	/**
	 * Every field starts null except items and cache, which start empty.
	 */
	public AdResponseData() {
		
	}

	public final void setTitle (String title){
		this.title = title;
	}
	
	public final void setHeaders (HashMap headers){
		this.headers = headers;
	}
	
	public final void setItems (java.util.List items){
		this.items = items;
	}

	public final void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	/**
	 * Null until setImageData is called. setVideoData fills a separate array, so an ad can carry
	 * either array, both or neither.
	 */
	public final byte[] getImageData() {
		return imageData;
	}

	public final void setDestination(String destination) {
		this.destination = destination;
	}

	public final void setTrackers(HashMap trackers) {
		this.trackers = trackers;
	}

	public final void setVideoData(byte[] videoData) {
		this.videoData = videoData;
	}

	public final byte[] getVideoData() {
		return videoData;
	}

	public final String getDestination() {
		return destination;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}

	public final void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public final HashMap getHeaders() {
		return headers;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final HashMap getTrackers() {
		return trackers;
	}
	
	public final java.util.List getItems(){
		return items;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	public final Hashtable getCache() {
		return cache;
	}

}
