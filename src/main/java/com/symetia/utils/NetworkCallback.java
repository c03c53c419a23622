/*
 * Receives a NetworkSwitcher result: 1, 2 or 5, as sent by MessageHandler.
 */
package com.symetia.utils;

public interface NetworkCallback
{
	void onResult(int result);
}
