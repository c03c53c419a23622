package com.symetia.gcm;

/**
 * Reports a successful registration to the listener with code 1.
 */
final class RegistrationSuccessNotifier implements Runnable {
	final NotificationRequestThread owner;

	RegistrationSuccessNotifier(NotificationRequestThread owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		this.owner.listener.onResponse("Registraion is Successful", 1);
	}

}
