package com.ellavik.android.engine.helper.request;

import com.ellavik.android.engine.listener.BillingListener;
import com.ellavik.android.engine.data.response.BalanceEnquiryResult;

/**
 * Delivers the balance enquiry result to the listener on the main thread.
 */
final class BillingResultCallback implements Runnable {
	
	final BillingRequestThread owner;
	
    private final BillingListener listener; 
    private final BalanceEnquiryResult result;
    
    BillingResultCallback(BillingRequestThread owner, BillingListener listener,
    		BalanceEnquiryResult result) {
    	this.owner = owner;
    	
    	this.listener = listener;
    	this.result = result;    	
    }
    
    @Override
    public final void run() {
    	// The result is never null here. Callers should read statusCode to tell a failed request
    	// from one that succeeded.
    	listener.onBalanceEnquiry(result);
    }
}
