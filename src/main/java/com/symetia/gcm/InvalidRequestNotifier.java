/*
 * Passes the invalid request type message with code -1 to the request thread's listener.
 */
package com.symetia.gcm;

final class InvalidRequestNotifier implements Runnable {
	
	final NotificationRequestThread owner;

	InvalidRequestNotifier(NotificationRequestThread owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		this.owner.listener.onResponse("Invalid RequestType", -1);
	}

}
