package com.ellavik.android.engine.helper.request;

import com.ellavik.android.engine.listener.PromoListener;
import com.ellavik.android.engine.data.response.PromoResponse;

/**
 * Delivers the promo response to the listener on the main thread.
 */
final class PromoResultCallback implements Runnable {
	
	private final PromoListener listener;
	private final PromoResponse result;
	
	final PromoSubscriptionThread owner;
	
	PromoResultCallback(PromoSubscriptionThread owner, PromoListener listener,
			PromoResponse result) {
		this.owner = owner;
		
		this.listener = listener;
		this.result = result;
	}
	
	@Override
	public final void run() {
		// The result is never null, and statusCode (the HTTP status) is always set.
		listener.onPromo(result);
	}
}
