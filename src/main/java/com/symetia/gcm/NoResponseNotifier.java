/*
 * Passes the no-response message with code -1 to the request thread's listener, without a null
 * check.
 */
package com.symetia.gcm;

final class NoResponseNotifier implements Runnable {
	
	final NotificationRequestThread owner;

	NoResponseNotifier(NotificationRequestThread owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		this.owner.listener.onResponse("No Response from Server", -1);
	}

}
