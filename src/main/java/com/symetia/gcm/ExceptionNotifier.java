/*
 * Passes an exception message with code -1 to the request thread's listener, without a null check.
 */
package com.symetia.gcm;

final class ExceptionNotifier implements Runnable {
	
	final NotificationRequestThread owner;

	ExceptionNotifier(NotificationRequestThread owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		this.owner.listener.onResponse("Exception Occured", -1);
	}

}
