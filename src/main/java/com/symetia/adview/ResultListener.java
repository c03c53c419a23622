/*
 * Callback for ad results, given as a callback type and a status code.
 */
package com.symetia.adview;

public interface ResultListener {

	void onResult(int callbackType, int status);
	
}
