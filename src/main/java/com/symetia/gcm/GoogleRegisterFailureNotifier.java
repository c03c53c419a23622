/*
 * Tells the listener, with code -1, that no usable registration id was found, so no server request
 * was made; a null listener is skipped.
 */
package com.symetia.gcm;

import com.ellavik.android.engine.listener.ResponseListener;

final class GoogleRegisterFailureNotifier implements Runnable {

	final PushRegistrar registrar;
	final ResponseListener listener;

	GoogleRegisterFailureNotifier(PushRegistrar registrar,
			ResponseListener listener) {
		this.registrar = registrar;
		this.listener = listener;
	}


	@Override
	public final void run() {

		if(listener != null)
			listener.onResponse("RegisterwithGoogle", -1);
		

	}
}
