/*
 * Passes the deregistration success message with code 1 to the request thread's listener, without
 * a null check.
 */
package com.symetia.gcm;

final class DeregistrationSuccessNotifier implements Runnable {
	final NotificationRequestThread owner;

	DeregistrationSuccessNotifier(NotificationRequestThread owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		this.owner.listener.onResponse("DeRegistraion is Successful", 1);
	}

}
