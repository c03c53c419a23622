/*
 * Callback that sendAccountEnquiryRequest, and through it ServiceHelper.start, hands to the
 * account enquiry worker thread.
 */
package com.ellavik.android.engine.listener;

import com.ellavik.android.engine.data.response.AccountEnquiryResult;

/**
 * Receives the result of an account enquiry, or null when there is none.
 */
public interface SubscriptionListener {
	public void onAccountEnquiry(AccountEnquiryResult result);
}
