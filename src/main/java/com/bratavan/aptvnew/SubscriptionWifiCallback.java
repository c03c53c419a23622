/*
 * Does the same for SubscriptionCallback's SUCCESS path: whatever result code arrives, it sets
 * AppConfig's server address from the sgduip string, ignoring any exception, then restarts the
 * subscription with flag true.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.NetworkCallback;

final class SubscriptionWifiCallback implements NetworkCallback {
	final SubscriptionCallback parent;

	SubscriptionWifiCallback(SubscriptionCallback subscriptioncallback) {
		parent = subscriptioncallback;
	}

	@Override
	public final void onResult(int i) {
		try {
			AppConfig.getInstance()
					.setServerAddress(parent.itemClick.owner.context.getString(R.string.sgduip));
		} catch (Exception exception) {
		}
		parent.itemClick.owner.startSubscription(parent.item, true);
	}
}
