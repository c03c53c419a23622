/*
 * Receives the remaining time as parsed by RemainingTimeFetcher: -1 for no response, 0 when
 * reading or parsing fails.
 */
package com.bratavan.aptvnew;

public interface RemainingTimeListener {
	  public void onRemainingTime(long time);
	}
