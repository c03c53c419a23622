/*
 * Handles Confirm in the dialog from showVersionUpdateDialog by dismissing it, calling notifyStop
 * and starting the subscription with flag false. When the approach string is "wifi" and
 * Common.getNetworkType reports 2, it calls NetworkSwitcher.disableWifi with a DialogRetryCallback
 * instead.
 */
package com.bratavan.aptvnew;

import android.app.Dialog;
import android.view.View;

import com.symetia.data.RecommendedItem;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkSwitcher;

final class SubscribeConfirmListener implements
		android.view.View.OnClickListener {
	final RecommendationView owner;
	final Dialog dialog;
	final RecommendedItem item;

	SubscribeConfirmListener(RecommendationView recommendationview,
			Dialog dialog1, RecommendedItem recommendeditem) {
		owner = recommendationview;
		dialog = dialog1;
		item = recommendeditem;
	}

	@Override
	public final void onClick(View view) {

		try {
			dialog.dismiss();
			owner.notifyStop();
			if (owner.context.getString(R.string.approach)
					.equalsIgnoreCase("wifi")) {
				if (Common.getNetworkType(owner.context) == 2) {
					NetworkSwitcher networkswitcher = new NetworkSwitcher(owner.context);
					networkswitcher
							.disableWifi(new DialogRetryCallback(this));
				} else {
					owner.startSubscription(item, false);
				}
			} else {
				owner.startSubscription(item, false);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
