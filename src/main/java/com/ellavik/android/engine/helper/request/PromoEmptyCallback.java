/*
 * Posted to the main thread when no promo code is given, it tells the listener, by passing null,
 * that no request was made.
 */
package com.ellavik.android.engine.helper.request;

import com.ellavik.android.engine.listener.PromoListener;

final class PromoEmptyCallback implements Runnable {
	
	private final PromoListener listener;
	
	final PromoSubscriptionThread owner;
	
	PromoEmptyCallback(PromoSubscriptionThread owner, PromoListener listener) {
		this.owner = owner;
		
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		listener.onPromo(null);
	}
}
