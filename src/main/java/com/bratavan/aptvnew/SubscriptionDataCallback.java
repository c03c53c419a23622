/*
 * After NetworkSwitcher finishes for SubscriptionCallback's null or "0" extraInfo path, sets
 * AppConfig's server address from the sgduip string, whatever result code arrives and ignoring any
 * exception, then restarts the subscription with flag true.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.NetworkCallback;

final class SubscriptionDataCallback implements NetworkCallback {
	final SubscriptionCallback parent;

	SubscriptionDataCallback(SubscriptionCallback subscriptioncallback) {
		parent = subscriptioncallback;
	}

	@Override
	public final void onResult(int i) {
		try {
			AppConfig.getInstance().setServerAddress(
					parent.itemClick.owner.context.getString(R.string.sgduip));
		} catch (Exception exception) {
		}
		parent.itemClick.owner.startSubscription(parent.item, true);
	}
}
