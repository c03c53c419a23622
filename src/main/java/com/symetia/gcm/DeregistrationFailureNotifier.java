/*
 * Passes the deregistration failure message with code -1 to the request thread's listener, without
 * a null check.
 */
package com.symetia.gcm;

final class DeregistrationFailureNotifier implements Runnable {
	
	final NotificationRequestThread owner;

	DeregistrationFailureNotifier(NotificationRequestThread owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		this.owner.listener.onResponse("DeRegistraion is unSuccessful", -1);
	}

}
