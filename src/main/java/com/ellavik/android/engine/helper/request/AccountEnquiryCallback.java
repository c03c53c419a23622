/*
 * Carries a finished account enquiry result to the main thread. There, run passes it unchanged to
 * the listener's onAccountEnquiry. AccountEnquiryThread creates and posts it.
 */
package com.ellavik.android.engine.helper.request;

import com.ellavik.android.engine.listener.SubscriptionListener;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;

final class AccountEnquiryCallback implements Runnable {
	
	private final SubscriptionListener listener;
	private final AccountEnquiryResult result;
	
	final AccountEnquiryThread owner;
	
	AccountEnquiryCallback(AccountEnquiryThread owner, SubscriptionListener listener,
			AccountEnquiryResult result) {
		this.owner = owner;
		
		this.listener = listener;
		this.result = result;
		
	}

	@Override
	public final void run() {
		// Runs on the main looper, because the thread posts this through a main-looper Handler.
		listener.onAccountEnquiry(result);
	}
}
