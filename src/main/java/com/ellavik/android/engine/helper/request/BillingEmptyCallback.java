package com.ellavik.android.engine.helper.request;

import com.ellavik.android.engine.listener.BillingListener;

/**
 * Tells the billing listener that no request was sent because there were no purchase ids.
 */
final class BillingEmptyCallback implements Runnable {
	
	private final BillingListener listener;
	
	final BillingRequestThread owner;
	
	BillingEmptyCallback(BillingRequestThread owner, BillingListener listener) {
		this.owner = owner;
		
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		// Null means no request was made, unlike a failed request, which still reports a result
		// with the HTTP status in statusCode.
		listener.onBalanceEnquiry(null);
	}
}
