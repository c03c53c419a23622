/*
 * A thin launcher that builds a fresh SubscriptionManager on every start call and fires its
 * account enquiry. The manager is not kept, so this class offers no way to stop delivery.
 */
package com.ellavik.android.engine.helper.service;

import android.content.Context;

import com.ellavik.android.engine.helper.request.SubscriptionManager;
import com.ellavik.android.engine.listener.SubscriptionListener;

/**
 * Looks up the subscriber at launch: an account enquiry to the content server, sent without the
 * MSISDN header, whose answer carries the MSISDN the network reports for this device.
 */
public final class ServiceHelper {

	Context context = null;

	public ServiceHelper(Context context) {
		this.context = context;
	}

	/**
	 * The result reaches the listener on the main thread.
	 */
	public final void start(SubscriptionListener listener) {
		new SubscriptionManager(context).sendAccountEnquiryRequest(listener);
	}
}
