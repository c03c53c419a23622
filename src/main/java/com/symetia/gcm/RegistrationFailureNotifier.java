package com.symetia.gcm;

/**
 * Reports a failed registration to the listener with code -1.
 */
final class RegistrationFailureNotifier implements Runnable {
	
	final NotificationRequestThread owner;

	RegistrationFailureNotifier(NotificationRequestThread owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		this.owner.listener.onResponse("Registraion is unSuccessful", -1);
	}

}
