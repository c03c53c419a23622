/*
 * Callback interface that balanceEnquiry hands to its worker thread to receive the balance result.
 */
package com.ellavik.android.engine.listener;

import com.ellavik.android.engine.data.response.BalanceEnquiryResult;

/**
 * Receives the result of a balance enquiry, or null when there is none.
 */
public interface BillingListener {
	public void onBalanceEnquiry(BalanceEnquiryResult result);
}
