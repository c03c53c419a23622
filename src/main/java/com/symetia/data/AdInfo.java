/*
 * Pairs an ad's primary and secondary text with its tracker.
 */
package com.symetia.data;

public final class AdInfo {
	
	public AdInfo(AdTracker tracker) {
		this.tracker = tracker;
	}
	final AdTracker tracker;
	public String primaryText;
	public String secondaryText;
	
}
